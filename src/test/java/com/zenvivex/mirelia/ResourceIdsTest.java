/*
 * Checks that the fixed ids in ColorRes, DimenRes and TimeUnitStrings point at the intended
 * entries in the app's resources. It compares entry names for a color and a dimen, the value for
 * the color, and the formatted plural for hours with a quantity of 3.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import androidx.test.core.app.ApplicationProvider;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.TimeUnitStrings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The numeric ids in app.resources resolve to the resources of that name in res/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    private final Resources res = ApplicationProvider.getApplicationContext().getResources();

    @Test
    public void fixedIdsResolveToTheirResources() {
        assertEquals("background", res.getResourceEntryName(ColorRes.background));
        // Both sides are Java ints widened to long, so the sign of the ARGB value matches on both
        // sides.
        assertEquals(0xFFF7F4F1, res.getColor(ColorRes.background, null));
        assertEquals("divider_width", res.getResourceEntryName(DimenRes.divider_width));
        // The quantity 3 both selects the plural form and fills the format argument.
        assertEquals("3 часа", res.getQuantityString(TimeUnitStrings.hours, 3, 3));
    }
}
