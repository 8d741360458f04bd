// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity (com.google.android.gms:play-services-oss-licenses is not served by Maven Central): an empty screen, no license list.
package com.google.android.gms.oss.licenses;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
}
