package injection;

import com.zenvivex.mirelia.infrastructure.player.reminders.ReminderPushAlarmReceiver;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the singleton component for ReminderPushAlarmReceiver, which has no
 * injected fields.
 */
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = ReminderPushAlarmReceiver.class)
@GeneratedEntryPoint
public interface SingletonInjector {
  void injectReminderPushAlarmReceiver(ReminderPushAlarmReceiver receiver);
}
