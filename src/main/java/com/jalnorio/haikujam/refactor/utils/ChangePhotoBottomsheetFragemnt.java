/*
 * Shows a bottom sheet where the user can pick a gallery image, take a camera photo or remove the
 * current photo, and reports each outcome to an OnImageCaptureListener. A tap runs startGallery or
 * startCamera. Each one either requests runtime permissions, setting a pending flag so
 * onRequestPermissionsResult can resume that choice, or launches the outside activity.
 * onActivityResult hands the gallery Uri or the camera's temp file to Base64Utils, which produces
 * a base64 string asynchronously, and the callbacks forward the string and the Uri to the
 * listener. The temp file path and the listener both survive recreation, through saved state and
 * through a lookup of the host in onCreate.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.BottomSheetChangePhotoBinding;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.utils.Base64Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import kotlin.Unit;

public class ChangePhotoBottomsheetFragemnt extends BottomSheetDialogFragment {

    /**
     * Request code for the gallery pick, despite its name; onActivityResult matches it to read the
     * returned content Uri.
     */
    private static final int CAMERA_REQUEST = 666;
    /**
     * Request code for the camera capture; its result is read from photoFile, not from the
     * returned Intent.
     */
    private static final int CAMERA_CAPTURE = 667;
    /**
     * One permission request code shared by the gallery and the camera; the pending flags below
     * record which action to resume once the user answers.
     */
    private static final int CAMERA_PERMISSION = 1121;

    private BottomSheetChangePhotoBinding binding;
    private WeakReference<BaseActivity> activityRef;
    private OnImageCaptureListener listener;
    boolean showRemove;

    /**
     * Temp JPEG that the camera app writes into. It is saved under "photoPath" so the result can
     * still be read if the fragment is recreated while the camera is open.
     */
    private File photoFile;
    /**
     * Set just before a permission request and cleared when it is answered, so the grant resumes
     * the action the user tapped.
     */
    private boolean pendingGallery = false;
    private boolean pendingCamera = false;

    private void onGalleryClicked(View view) {

        startGallery();

    }

    private void onCameraClicked(View view) {

        startCamera();
    }

    /**
     * An empty base64, a null Uri and two false flags together tell the listener to clear the
     * photo.
     */
    private void onRemoveClicked(View view) {
        if (listener != null) {
            listener.onImageCaptured("", null, false, false);
        }
    }

    /**
     * The Unit return type lets this serve as the body of the Kotlin callback given to
     * retrieveBase64FromUriAsync; the value returned is null.
     */
    private Unit onGalleryImageReady(final Uri uri, String base64) {
        if (listener != null) {
            listener.onImageCaptured(base64, uri, true, true);
        }
        return null;
    }

    private Unit onCameraImageReady(Uri uri, String base64) {
        if (listener != null) {
            listener.onImageCaptured(base64, uri, true, true);
        }
        return null;
    }

    /**
     * The listener is set on the instance, not in the Bundle, so the system cannot restore it.
     * onCreate then falls back to the host when it is an OnImageCaptureListener.
     */
    public static ChangePhotoBottomsheetFragemnt newInstance(boolean showRemove, OnImageCaptureListener listener) {
        final ChangePhotoBottomsheetFragemnt fragment = new ChangePhotoBottomsheetFragemnt();
        final Bundle bundle = new Bundle();
        fragment.listener = listener;
        bundle.putBoolean("isRemoveShow", showRemove);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startCamera() {
        // On API 23 and above, a missing storage or camera permission leads to a request for both;
        // below 23 there are no runtime permissions, so the capture starts at once.
        if ((ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= 23) {
            pendingCamera = true;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles image capture, which ends
            // in the camera_error toast instead of a crash on launch.
            if (cameraIntent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                try {

                    // createTempFile adds a unique part between "picture" and ".jpg", so each
                    // capture gets a new file in the app's own pictures directory.
                    photoFile = File.createTempFile("picture", ".jpg", getBaseActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));

                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Toast.makeText(getBaseActivity(), getResources().getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
                    // Returning here keeps the camera from launching without a file to write to.
                    return;
                }
                if (photoFile != null) {
                    // The camera app writes to the app's own file through a FileProvider content Uri
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ViewUtils.getFileUri(getBaseActivity(), photoFile));
                    startActivityForResult(cameraIntent, CAMERA_CAPTURE);
                }
            } else {
                Toast.makeText(getBaseActivity(), getResources().getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startGallery() {
        // Only the storage permission gates the gallery, though the request below asks for both
        // permissions under the shared code.
        if (ContextCompat.checkSelfPermission(getBaseActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23) {
            pendingGallery = true;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * Caches the host activity in a weak reference on the first call and casts it to BaseActivity,
     * so the host must be one.
     */
    protected BaseActivity getBaseActivity() {
        if (activityRef == null && getActivity() != null) {
            activityRef = new WeakReference<>((BaseActivity) getActivity());
        }
        return activityRef.get();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    if (data.getData() != null) {
                        final Uri uri = data.getData();
                        Base64Utils.INSTANCE.retrieveBase64FromUriAsync(getBaseActivity(), uri, 400, 400, base64 -> onGalleryImageReady(uri, base64));
                    }
                    break;

                case CAMERA_CAPTURE:
                    // The capture result has no Uri, so the image is read from photoFile, which
                    // onCreate may have restored from saved state.
                    if (photoFile != null) {
                        Uri uri = Uri.fromFile(photoFile);
                        Base64Utils.INSTANCE.retrieveBase64FromUriAsync(getBaseActivity(), uri, 400, 400, base64 -> onCameraImageReady(uri, base64));
                    } else getBaseActivity().showErrorRes(R.string.something_went_wrong);
                    break;

                case CAMERA_PERMISSION:
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle that newInstance sets; the remove option is hidden when
        // the flag is absent.
        showRemove = getArguments().getBoolean("isRemoveShow", false);
        // Restores the temp file path saved before recreation, so a CAMERA_CAPTURE result that
        // arrives afterwards can still find the image.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            photoFile = new File(savedInstanceState.getString("photoPath"));
        }
        // A recreated sheet reports to the screen that showed it.
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        // A listener passed to newInstance takes precedence; the host is used only when none was
        // set.
        if (listener == null && host instanceof OnImageCaptureListener) {
            listener = (OnImageCaptureListener) host;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is stored only after a capture has started; with no file, nothing is written to
        // outState.
        if (photoFile != null) {
            outState.putString("photoPath", photoFile.getAbsolutePath());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_change_photo, container, false);
        // The remove row is shown only when the caller asked for it through newInstance.
        if (showRemove)
            binding.tvRemove.setVisibility(View.VISIBLE);
        else
            binding.tvRemove.setVisibility(View.GONE);
        binding.tvRemove.setOnClickListener(view -> onRemoveClicked(view));
        binding.ivCamera.setOnClickListener(view -> onCameraClicked(view));
        binding.ivGallery.setOnClickListener(view -> onGalleryClicked(view));

        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION:
                // Only the first result, for WRITE_EXTERNAL_STORAGE, is checked. That is enough
                // for the gallery, but the camera also needs CAMERA, which is checked again below.
                // Example: results [GRANTED, DENIED] after a camera tap lead to the
                // permission_error message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The gallery flag is tested first, so the gallery resumes when both flags are
                    // set.
                    if (pendingGallery) {
                        pendingGallery = false;
                        startGallery();
                    } else if (pendingCamera) {
                        pendingCamera = false;
                        if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            startCamera();
                        } else {
                            getBaseActivity().showErrorMessage(getResources().getString(R.string.permission_error));
                        }
                    }
                } else {
                    getBaseActivity().showErrorMessage(getResources().getString(R.string.permission_error));
                }
                break;
        }
    }
}
