// Stands in for the record kit's camera record screen: it opens with nothing to show and posts no
// result on the EventBus.
package com.tencent.qcloud.xiaoshipin.videorecord;

import android.app.Activity;

public class TCVideoRecordActivity extends Activity {
}
