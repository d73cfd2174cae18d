/*
 * Shows a back-camera preview, feeds its frames to a barcode detector and finishes with the first
 * barcode found as the result. The surface callback starts the CameraSource once the surface
 * exists, asking for camera permission first if needed; onRequestPermissionsResult starts it after
 * a grant. The torch button toggles the flash either through CameraManager or through the Camera
 * object reached by reflection inside CameraSource, and the same reflection sets the focus mode.
 * onDestroy releases the source and the detector.
 */
package it.dornelor.cdom.codescanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import it.dornelor.cdom.R;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

public class ScanActivity extends Activity implements View.OnClickListener {

    private SurfaceView cameraView;
    private TextView barcodeInfo;
    private BarcodeDetector barcodeDetector;
    private ImageButton flash;
    private CameraSource cameraSource;
    private Camera camera;
    private Camera.Parameters params;
    /**
     * Read once per instance; setTorch uses it to pick between the reflection path and
     * CameraManager.
     */
    private final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Used both as the permission request code and as the result code handed to setResult.
     */
    private final int CAMERA_REQUEST = 100;
    /**
     * Set to this in onCreate so the anonymous surface callback can check and request permission
     * for the activity.
     */
    Context ctx;

    /**
     * Marks the focus-mode String of cameraFocus; it has no members and source retention only, so
     * it limits no value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface FocusMode {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_barcode_scanner);



        cameraView = findViewById(R.id.camera_view);
        barcodeInfo = findViewById(R.id.code_info);
        flash = findViewById(R.id.imgBtnTorch);

        PackageManager pm = getPackageManager();

        // The torch button is wired only when the device reports a flash; INVISIBLE still keeps
        // its space in the layout.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_disabled);
            flash.setOnClickListener(this);
        }else{
            flash.setVisibility(View.INVISIBLE);
        }

        ctx = this;

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(0)
                .build();


        // The detector is given to the CameraSource, so every frame it captures is passed to the
        // detector's processor set below.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(30.0f)
                .setAutoFocusEnabled(true)
                .build();


       // The camera can only draw into the holder once its surface exists, so starting waits for
       // surfaceCreated, and stopping follows surfaceDestroyed.
       cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
           @Override
           public void surfaceCreated(SurfaceHolder holder) {

               try {

                   // When permission is missing, nothing is started here; the start happens later
                   // in onRequestPermissionsResult.
                   if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA)
                           == PackageManager.PERMISSION_GRANTED) {
                       cameraSource.start(cameraView.getHolder());
                   } else {
                       ActivityCompat.requestPermissions((Activity) ctx, new
                               String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                   }

               } catch (IOException ie) {
                   // A failed start is only logged and the preview stays empty.
                   Log.e("CAMERA SOURCE", ie.getMessage());
               }
           }

           @Override
           public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

           }

           @Override
           public void surfaceDestroyed(SurfaceHolder holder) {
               cameraSource.stop();
           }
       });


        // Returns false and changes nothing when the CameraSource holds no Camera or the mode is
        // unsupported; the result is ignored here.
        cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        // Detections arrive off the UI thread, so the result is posted through the TextView before
        // setResult and finish run.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Empty detection sets are dropped and scanning goes on.
                if (barcodes.size() != 0) {

                    barcodeInfo.post(new Runnable() {    // Use the post method of the TextView
                        public void run() {

                            // When several barcodes are in one frame, only the item at index 0 is
                            // returned.
                            int type = barcodes.valueAt(0).format;
                            Intent intent=new Intent();
                            intent.putExtra("Code", barcodes.valueAt(0).displayValue);
                            intent.putExtra("Type", type);

                            // The result code is CAMERA_REQUEST (100), not RESULT_OK, so callers
                            // must test for 100 and read the "Code" and "Type" extras.
                            setResult(CAMERA_REQUEST, intent);
                            finish();
                        }
                    });
                }
            }

        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code starts the camera; a denial leaves the preview
        // stopped with no message.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(cameraView.getHolder());
            } catch (IOException ie) {
                Log.e("CAMERA SOURCE", ie.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are released here because the source and detector live for the whole activity.
        cameraSource.release();
        barcodeDetector.release();
    }

    @Override
    public void onClick(View view) {
        // setTorch updates lightOn only when the torch change was applied, and the icon follows
        // lightOn.
        if (!lightOn) {
            setTorchOn();
        }
        else {
            setTorchOff();
        }
        flash.setImageResource(lightOn ? R.drawable.flash_enabled : R.drawable.flash_disabled);
    }

    private void setTorchOff()
    {
        setTorch(false);
    }

    private void setTorchOn()
    {
        setTorch(true);
    }

    /**
     * Last torch state actually applied; false at start matches the flash_disabled icon set in
     * onCreate.
     */
    boolean lightOn = false;

    private void setTorch(boolean on)
    {
        try {

            // Below API 23 (M), CameraManager has no torch call, and while CameraSource holds the
            // camera open it cannot be used. Instead, the Camera held inside CameraSource is found
            // by reflection as the first field of type Camera.
            if(sdkVersion < Build.VERSION_CODES.M || cameraSourceHasCamera())
            {
                Camera.Parameters params = null;
                // Only the first Camera-typed field is tried; if it is null or unreadable, params
                // stays null, nothing is applied and lightOn keeps its old value.
                Field fld[] = CameraSource.class.getDeclaredFields();
                for(Field f: fld)
                {
                    if(f.getType() == Camera.class) // find the camera
                    {
                        f.setAccessible(true);
                        try {
                            camera = (Camera)f.get(cameraSource);
                            if(camera != null)
                            {
                                params = camera.getParameters();
                                // Below M the focus mode is forced to auto in the same parameter
                                // set as the flash change.
                                if (sdkVersion < Build.VERSION_CODES.M)
                                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                        }
                        catch (IllegalAccessException e){
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                if(on && params != null)
                {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                else if (params != null)
                {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                if (params != null) {
                    camera.setParameters(params);
                    lightOn = on;
                }
            }
            else {
                // Uses the first id in the list; an empty list throws, which the catch below turns
                // into a log line.
                CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                String cameraId;
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, on);
                lightOn = on;
            }
        } catch (Exception e) {
            // Any failure is logged and lightOn is not changed, so the icon keeps showing the old
            // state.
            Log.d("Error", e.getMessage());}

    }

    /**
     * True only when the first Camera-typed field of CameraSource holds a non-null Camera; no such
     * field or an access failure gives false.
     */
    private boolean cameraSourceHasCamera() {
        for (Field f : CameraSource.class.getDeclaredFields()) {
            if (f.getType() == Camera.class) {
                f.setAccessible(true);
                try {
                    return f.get(cameraSource) != null;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Static so it works on any CameraSource; returns true only after the new focus mode was
     * applied, and false when no camera is present, the mode is unsupported or the field cannot be
     * read.
     */
    @SuppressLint("NewApi")
    public static boolean cameraFocus(CameraSource cameraSource, @FocusMode String focusMode) {
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters params = camera.getParameters();

                        if (!params.getSupportedFocusModes().contains(focusMode)) {
                            return false;
                        }

                        params.setFocusMode(focusMode);

                        camera.setParameters(params);
                        return true;
                    }

                    return false;

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return false;
    }
}
