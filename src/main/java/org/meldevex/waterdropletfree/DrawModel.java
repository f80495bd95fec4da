/*
 * Holds a textured quad for OpenGL ES 1.0. The constructor copies the vertex, texture-coordinate
 * and index arrays into direct buffers in native byte order. loadTexture uploads one bitmap
 * resource as a GL texture and keeps its name. draw binds that texture and draws the indices as a
 * triangle fan under a pushed model-view matrix. loadTexture has to run on the GL thread, with a
 * current context, before draw, because until then textureId is 0. setTextureCoord replaces only
 * the texture coordinates, so the same quad can show another part of its texture.
 */
package org.meldevex.waterdropletfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad: its vertices span -1..1, so draw scales it to the asked size around (x, y).
 */
public class DrawModel {
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;
	private int textureId;

	/**
	 * indexCount is kept apart from indices.length, so draw may use fewer indices than the array
	 * holds; it must not exceed indices.length.
	 */
	public DrawModel(float[] vertices, float[] textureCoords, short[] indices, int indexCount) {
		vertexBuffer = floatBuffer(vertices);
		textureBuffer = floatBuffer(textureCoords);
		// GL's pointer calls read direct buffers in native byte order, which is why the arrays are
		// copied with allocateDirect and nativeOrder instead of being wrapped. Each short takes
		// two bytes, so four indices need an 8-byte buffer.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indices);
		// GL reads from the buffer's current position, so after put the position goes back to 0.
		indexBuffer.position(0);
		this.indexCount = indexCount;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// Each float takes four bytes, so eight texture coordinates need a 32-byte buffer.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	public void loadTexture(GL10 gl, Context context, int resId) {
		// Unscaled, so that the texture keeps the power-of-two size that GL needs.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		// The generated name is kept so that draw can bind it again on every call.
		textureId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// Linear filtering both ways smooths the texture when draw scales the quad up or down.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels now live in GL, so the bitmap's memory is freed here and the bitmap must not
		// be used again.
		bitmap.recycle();
	}

	public void setTextureCoord(float[] textureCoords) {
		textureBuffer = floatBuffer(textureCoords);
	}

	/**
	 * angle is in degrees about the z axis. The matrices apply scale, then rotation, then
	 * translation, so the quad turns about its own centre; scaleX 0.5 makes the -1..1 quad span
	 * x-0.5 to x+0.5.
	 */
	public void draw(GL10 gl, float x, float y, float z, float angle, float scaleX, float scaleY) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Blending by source alpha lets transparent texels show what was drawn behind them.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// The push and pop around this quad's transform leave the caller's model-view matrix as it
		// was.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		gl.glScalef(scaleX, scaleY, 1.0f);
		// Three floats per vertex and two per texture coordinate, tightly packed with stride 0.
		// draw never enables the vertex or texture-coordinate client arrays, so the caller must
		// have enabled them.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}
}
