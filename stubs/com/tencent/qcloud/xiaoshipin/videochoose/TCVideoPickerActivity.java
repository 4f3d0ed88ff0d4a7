// Stands in for the record kit's video picker screen: it opens with nothing to show and posts no
// result on the EventBus.
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.app.Activity;

public class TCVideoPickerActivity extends Activity {
}
