/*
 * Wraps a camera owned by a CameraManager and routes camera operations to the manager's handler,
 * either as a message code or as a posted task. Most calls become blocking by closing the
 * manager's shared lock, sending, and then blocking on that lock. setPreviewTexture,
 * setPreviewDisplay and requestPreviewFrame return at once instead. Results such as fetched
 * parameters or an open error come back through fields the manager holds and are read after the
 * wait.
 */
package com.vk.media.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraController
{
    final CameraManager manager;
    private int cameraId;

    CameraController(CameraManager manager, int id)
    {
        this.manager = manager;
        this.cameraId = id;
        // A controller can only be built once the manager already holds a camera; otherwise
        // construction fails with a RuntimeException.
        if(CameraManager.getCamera(manager) == null)
            throw new RuntimeException("Camera is null");
    }

    public Camera getCamera()
    {
        return CameraManager.getCamera(manager);
    }

    /**
     * синхронный вызов
     */
    public void setDisplayOrientation(int angle)
    {
        // Closing before sending keeps an opening left over from an earlier call from ending this
        // wait early.
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).obtainMessage(13, angle, 0).sendToTarget();
        CameraManager.getLock(manager).block();
    }

    @TargetApi(11)
    public void setPreviewTexture(SurfaceTexture st)
    {
        // The texture is handed over without waiting, so the caller cannot tell when it has been
        // applied.
        CameraManager.getHandler(manager).obtainMessage(5, st).sendToTarget();
    }

    /**
     * синхронный вызов
     */
    public void setAutoFocusCallback(Camera.AutoFocusCallback cb)
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).obtainMessage(10, cb).sendToTarget();
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public void setErrorCallback(Camera.ErrorCallback cb)
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).obtainMessage(18, cb).sendToTarget();
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public void setParameters(Camera.Parameters param)
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).obtainMessage(19, param).sendToTarget();
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public void setPreviewCallback(Camera.PreviewCallback cb)
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).obtainMessage(8, cb).sendToTarget();
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public void takePicture(final Camera.ShutterCallback shutterCallback, final Camera.PictureCallback rawCallback, final Camera.PictureCallback postViewCallback, final Camera.PictureCallback jpegCallback)
    {
        CameraManager.getLock(manager).close();
        // The capture runs as a task posted to the manager's handler thread rather than through a
        // message code, and the camera invokes the callbacks later.
        CameraManager.getHandler(manager).post(() -> CameraManager.getCamera(manager).takePicture(shutterCallback, rawCallback, postViewCallback, jpegCallback));
        CameraManager.getLock(manager).block();
    }

    public void setPreviewDisplay(SurfaceHolder holder)
    {
        CameraManager.getHandler(manager).obtainMessage(23, holder).sendToTarget();
    }

    /**
     * синхронный вызов
     */
    public void addCallbackBuffer(byte[] bytes)
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).obtainMessage(9, bytes).sendToTarget();
        CameraManager.getLock(manager).block();
    }

    public int getCameraId()
    {
        return cameraId;
    }

    /**
     * синхронный вызов
     */
    public void release()
    {
        // The id is cleared before the release is sent, so getCameraId returns -1 from here on.
        cameraId = -1;
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).sendEmptyMessage(1);
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public void open() throws Exception
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).sendEmptyMessage(2);
        CameraManager.getLock(manager).block();
        // The manager stores any failure from opening, and it is rethrown here on the caller's
        // thread once the wait ends.
        if(null != CameraManager.getError(manager))
        	throw CameraManager.getError(manager);
    }

    public Camera.CameraInfo getCameraInfo()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Queries camera information directly on the caller's thread, not through the manager's
        // handler.
        Camera.getCameraInfo(getCameraId(), info);
        return info;
    }

    /**
     * синхронный вызов
     */
	public void startPreview()
	{
		CameraManager.getLock(manager).close();
		CameraManager.getHandler(manager).sendEmptyMessage(3);
		CameraManager.getLock(manager).block();
	}

    /**
     * синхронный вызов
     */
    public void stopPreview()
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).sendEmptyMessage(4);
        CameraManager.getLock(manager).block();
    }

    public void requestPreviewFrame()
    {
        // Sent without waiting for the frame.
        CameraManager.getHandler(manager).sendEmptyMessage(6);
    }

    /**
     * синхронный вызов
     */
    public void startFaceDetection()
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).sendEmptyMessage(7);
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public void cancelAutoFocus()
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).sendEmptyMessage(11);
        CameraManager.getLock(manager).block();
    }

    /**
     * синхронный вызов
     */
    public Camera.Parameters getParameters()
    {
        CameraManager.getLock(manager).close();
        CameraManager.getHandler(manager).sendEmptyMessage(20);
        CameraManager.getLock(manager).block();
        // Parameters come back through a field of the manager; clearing it after the read keeps a
        // later call from seeing this object.
        Camera.Parameters parameters = CameraManager.getParameters(manager);
        CameraManager.setParameters(manager, null);
        return parameters;
    }
}
