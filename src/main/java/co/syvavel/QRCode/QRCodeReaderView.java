package co.syvavel.QRCode;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview that decodes QR codes from its frames with zxing. The camera is opened only by
 * startCamera, and each read is reported on the UI thread while decoding is enabled.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener onQRCodeReadListener;
    private final QRCodeReader qrCodeReader = new QRCodeReader();
    private Camera camera;
    private int cameraId = 0;
    // Sensor orientation of the chosen camera; most back cameras are mounted at 90 degrees.
    private int cameraOrientation = 90;
    private int displayOrientation = 0;
    private boolean qrDecodingEnabled = true;
    private boolean decoding = false;
    private boolean surfaceReady = false;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener onQRCodeReadListener) {
        this.onQRCodeReadListener = onQRCodeReadListener;
    }

    public void setQRDecodingEnabled(boolean qrDecodingEnabled) {
        this.qrDecodingEnabled = qrDecodingEnabled;
    }

    /**
     * Chooses the first back-facing camera for the next startCamera.
     */
    public void setBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraOrientation = info.orientation;
                return;
            }
        }
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        displayOrientation = (cameraOrientation - getDisplayRotation() + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setTorchEnabled(boolean enabled) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("QRCodeReaderView", "Camera preview failed: " + e.getMessage());
        }
    }

    /**
     * Takes one frame at a time: frames arriving while the previous one is decoded are dropped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!qrDecodingEnabled || decoding || onQRCodeReadListener == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        new DecodeFrameTask(size.width, size.height).execute(data);
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Maps a point of the camera frame to this view, turning it as the preview is turned.
     */
    private PointF toViewPoint(ResultPoint point, int frameWidth, int frameHeight) {
        float x = point.getX();
        float y = point.getY();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        switch (displayOrientation) {
            case 90:
                return new PointF(viewWidth - y * viewWidth / frameHeight, x * viewHeight / frameWidth);
            case 180:
                return new PointF(viewWidth - x * viewWidth / frameWidth, viewHeight - y * viewHeight / frameHeight);
            case 270:
                return new PointF(y * viewWidth / frameHeight, viewHeight - x * viewHeight / frameWidth);
            default:
                return new PointF(x * viewWidth / frameWidth, y * viewHeight / frameHeight);
        }
    }

    private class DecodeFrameTask extends AsyncTask<byte[], Void, Result> {

        private final int width;
        private final int height;

        DecodeFrameTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            // The preview frame is NV21: its first width*height bytes are the luminance plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height, 0, 0, width, height, false);
            try {
                return qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                // No QR code in this frame.
                return null;
            } finally {
                qrCodeReader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            decoding = false;
            if (result != null && qrDecodingEnabled && onQRCodeReadListener != null) {
                ResultPoint[] resultPoints = result.getResultPoints();
                PointF[] points = new PointF[resultPoints.length];
                for (int i = 0; i < resultPoints.length; i++) {
                    points[i] = toViewPoint(resultPoints[i], width, height);
                }
                onQRCodeReadListener.onQRCodeRead(result.getText(), points);
            }
        }
    }
}
