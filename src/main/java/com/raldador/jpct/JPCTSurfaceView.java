package com.raldador.jpct;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The 3D layer under the 2D one. Its renderer only clears the screen: the 3D engine's scenes
 * (cars, garage) are not part of this code.
 */
public class JPCTSurfaceView extends GLSurfaceView
{
	public JPCTSurfaceView(Context context)
	{
		super(context);
		setRenderer(new ClearRenderer());
	}

	private static class ClearRenderer implements Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			gl.glClearColor(0f, 0f, 0f, 1f);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			gl.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}
	}
}
