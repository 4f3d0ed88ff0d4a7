// Stands in for the record kit's picture picker screen: it opens with nothing to show and posts no
// result on the EventBus.
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.app.Activity;

public class TCPicturePickerActivity extends Activity {
}
