package com.jallario.guideon.play;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The zxing scan screen the players hand to IntentIntegrator.setCaptureActivity. It adds nothing to
 * CaptureActivity; with setOrientationLocked(false) it follows the device orientation.
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
