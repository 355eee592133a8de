/*
 * Re-encodes an image file as JPEG at a quality chosen from the source file's byte size, from 100
 * for files up to 102,400 bytes down to 5 above 10,240,000. The two static methods write the
 * result to a new file and return its absolute path, or null when an exception is caught. The
 * instance method returns the JPEG bytes instead. The first method decodes with BitmapFactory
 * itself, while the others obtain the bitmap from ImageFactory.getFileBitmap at the requested
 * width and height.
 */
package com.jh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.app.util.ImageFactory;
import com.jh.common.cache.CacheManager;
import com.jh.common.cache.FileCache;
import com.jh.persistence.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CommonImageFactory {
	/**
	 * Decodes and recompresses the photo without a target size. With deleteLocalPic true the
	 * original is deleted only after the compressed copy was written and closed; an exception or
	 * OutOfMemoryError leaves the original in place and returns null.
	 */
	public static String compressPic(String mCurrentPhotoPath, boolean deleteLocalPic) {
		System.gc();
		boolean canCompress = false;
		FileOutputStream out = null;
		Bitmap bitmap = null;
		// Get the dimensions of the photo
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		// Integer width/height ratio used as the subsampling factor: 4000x3000 gives 1 (full
		// size), 6000x2000 gives 3, and a portrait 3000x4000 gives 0, which BitmapFactory treats
		// like 1.
		int scaleFactor = photoW / photoH;
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		String compressPath = null;
		File filePhoto = null;
		try {
			filePhoto = new File(mCurrentPhotoPath);
			File fileCompress = FileUtil.createSdcardImageFile();
			out = new FileOutputStream(fileCompress);
			bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
			int quality = 100;
			// Thresholds mix 1024*1000 and 1024 units. Example: a 2,500,000-byte file is above
			// 2,048,000 but not 3,072,000, so quality is 40; a 460,800-byte file lies between
			// 409,600 and 512,000 and gets 70.
			if(filePhoto.length() > 10*1024*1000){
				quality = 5;
			}else if(filePhoto.length() > 5*1024*1000){
				quality = 10;
			}else if(filePhoto.length() > 4*1024*1000){
				quality = 20;
			}else if(filePhoto.length() > 3*1024*1000){
				quality = 30;
			}else if(filePhoto.length() > 2*1024*1000){
				quality = 40;
			}else if(filePhoto.length() > 1*1024*1000){
				quality = 50;
			}else if(filePhoto.length() > 500*1024){
				quality = 60;
			}else if(filePhoto.length() > 400*1024){
				quality = 70;
			}else if(filePhoto.length() > 300*1024){
				quality = 80;
			}else if(filePhoto.length() > 100*1024){
				quality = 90;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			canCompress = true;
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			compressPath = fileCompress.getAbsolutePath();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} finally {
			// filePhoto is assigned on the try block's first line, so it is non-null whenever
			// canCompress is true.
			if (canCompress && deleteLocalPic) {
				filePhoto.delete();
			}
		}
		return compressPath;
	}
	
	/**
	 * Decodes through ImageFactory.getFileBitmap with DestWidth and DestHeight, writes the JPEG to
	 * a TEMP file from CacheManager's file cache, and returns its path; this method does not
	 * delete the original.
	 */
	public static String compressPic(final int DestWidth, final int DestHeight, String mCurrentPhotoPath, Context mContext) {
		String compressPath = null;
		// Get the dimensions of the photo
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		int scaleFactor = 1;
		scaleFactor = Math.max(photoW / DestWidth, photoH / DestHeight);
		scaleFactor = Math.max(scaleFactor, 1);
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		try {
			File filePhoto = new File(mCurrentPhotoPath);
			// Same size-to-quality ladder as above, based on the original file's length, not the
			// decoded bitmap's.
			int quality = 100;
			if(filePhoto.length() > 10*1024*1000){
				quality = 5;
			}else if(filePhoto.length() > 5*1024*1000){
				quality = 10;
			}else if(filePhoto.length() > 4*1024*1000){
				quality = 20;
			}else if(filePhoto.length() > 3*1024*1000){
				quality = 30;
			}else if(filePhoto.length() > 2*1024*1000){
				quality = 40;
			}else if(filePhoto.length() > 1*1024*1000){
				quality = 50;
			}else if(filePhoto.length() > 500*1024){
				quality = 60;
			}else if(filePhoto.length() > 400*1024){
				quality = 70;
			}else if(filePhoto.length() > 300*1024){
				quality = 80;
			}else if(filePhoto.length() > 100*1024){
				quality = 90;
			}
			Bitmap bitmap = ImageFactory.getFileBitmap(mCurrentPhotoPath, DestWidth, DestHeight, mContext);
			File fileCompress = new File(CacheManager.getInstance().getFileCache()
					.createTempFile(FileCache.FileEnum.TEMP));
			
			FileOutputStream out = new FileOutputStream(fileCompress);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			compressPath = fileCompress.getAbsolutePath();
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return compressPath;
	}
	
	/**
	 * Like the method above but keeps the JPEG in memory and returns its bytes, or null when an
	 * exception is caught; as an instance method it needs a CommonImageFactory object.
	 */
	public byte[] compressPicBitmap(final int DestWidth, final int DestHeight,String mCurrentPhotoPath, Context mContext) {
		byte[] compressByte = null;
		
		// Get the dimensions of the photo
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		int scaleFactor = 1;
		scaleFactor = Math.max(photoW / DestWidth, photoH / DestHeight);
		scaleFactor = Math.max(scaleFactor, 1);
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		try {
			File filePhoto = new File(mCurrentPhotoPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap bitmap = ImageFactory.getFileBitmap(mCurrentPhotoPath, DestWidth, DestHeight, mContext);
			int quality = 100;
			if(filePhoto.length() > 10*1024*1000){
				quality = 5;
			}else if(filePhoto.length() > 5*1024*1000){
				quality = 10;
			}else if(filePhoto.length() > 4*1024*1000){
				quality = 20;
			}else if(filePhoto.length() > 3*1024*1000){
				quality = 30;
			}else if(filePhoto.length() > 2*1024*1000){
				quality = 40;
			}else if(filePhoto.length() > 1*1024*1000){
				quality = 50;
			}else if(filePhoto.length() > 500*1024){
				quality = 60;
			}else if(filePhoto.length() > 400*1024){
				quality = 70;
			}else if(filePhoto.length() > 300*1024){
				quality = 80;
			}else if(filePhoto.length() > 100*1024){
				quality = 90;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			// toByteArray still works after close, since closing a ByteArrayOutputStream has no
			// effect.
			compressByte = out.toByteArray();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return compressByte;
	}
}
