/*
 * An UpdateReceiver variant for ".patch" downloads. When a download finishes, it queues a
 * MergeFiles task that applies the patch to the installed apk through the PatchTools native call
 * and writes the merged apk to an external temp file named by a GUID. The task then checks the
 * file against the expected MD5 and SHA-1 values when they are set, and installs the file when the
 * task succeeds. JHBaseEncrypt supplies the file SHA-1 hash.
 */
package com.jh.common.update;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.cache.FileCache;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.BaseEncrypt;
import com.jh.util.GUID;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class PatchUpdateReceiver extends UpdateReceiver{
	
	private MergeFiles mergeFile;

	@Override
	protected void finishDownLoad(String newSavePath) {
		// publicSourceDir is the path of the installed apk, which serves as the base the patch
		// applies to.
		File originFile = new File(context.getApplicationInfo().publicSourceDir);
		File patchFile = new File(newSavePath);
		ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();
		mergeFile = new MergeFiles(originFile,patchFile);
		excutor.executeTaskIfNotExist(mergeFile);
	}

	@Override
	protected String getFileType() {
		return ".patch";
	}
	
	private class MergeFiles extends BaseTask{
		private File originFile;
		private File patchFile;
		private File newFile;
		
		/**
		 * These are the expected hashes of the merged apk; a null or empty value skips that check.
		 */
		private String md5;
		private String sha1;
		


		public String getMd5() {
			return md5;
		}


		public void setMd5(String md5) {
			this.md5 = md5;
		}

		
		
		public String getSha1() {
			return sha1;
		}


		public void setSha1(String sha1) {
			this.sha1 = sha1;
		}


		public MergeFiles(File originFile,File patchFile){
			this.originFile = originFile;
			this.patchFile = patchFile;
		}
		
		@Override
		public void doTask() throws JHException {
			
			FileCache cache = FileCache.getInstance(PatchUpdateReceiver.this.context);
			
			// The temp file is requested with the combined size of the old apk and the patch.
			newFile = cache.getExternalTmpFile(GUID.getGUID()+".apk", originFile.length()+patchFile.length());
			
			// The int result is not read here, so the hash checks that follow are the only check
			// on the merged file.
			PatchTools.applay_patch(originFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath());
			
			// Either check throws JHException with the yanzheng_fail text on a mismatch or a read
			// error, which ends doTask before any install.
			validateMd5(newFile.getAbsolutePath());
			validateSHA1(newFile.getAbsolutePath());
		}
		
		private void validateMd5(String filePath){
			String auth_fail = AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail);
			
			if(!TextUtils.isEmpty(md5)){
				try {
					String md5Local = BaseEncrypt.encryptMD5(filePath);
					// This JHException is caught by the catch below and thrown again with the same
					// message.
					if(!md5.equalsIgnoreCase(md5Local)){
							
							throw new JHException(auth_fail);
					}
				} catch (Exception e) {
					throw new JHException(AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail));
				}
			}
		}
		
		private void validateSHA1(String filePath){

			if(!TextUtils.isEmpty(sha1)){
				try {
					// encryptSHA1 returns null when reading fails, which never matches a set hash
					// and so ends in failure.
					String sha1Local = JHBaseEncrypt.encryptSHA1(filePath);
					if(!sha1.equalsIgnoreCase(sha1Local)){
							throw new JHException(AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail));
					}
				} catch (Exception e) {
					throw new JHException(AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail));
				}
			}
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
		}
		
		@Override
		public void success() {
			super.success();
			// Installs the merged apk from the temp path filled in doTask.
			AppInstallUtil.installApp(getContext(), newFile.getAbsolutePath());
		}
	}
	
	static class JHBaseEncrypt extends BaseEncrypt{
		public static String encryptSHA1(String fileName) throws Exception {

			// The file is hashed in 1024-byte chunks, and the loop stops when read returns 0 or -1
			// at end of file.
			byte[] array = new byte[1024];
			String result = null;
			try {
				FileInputStream fis = new FileInputStream(fileName);
				MessageDigest sha = MessageDigest.getInstance("SHA-1");
				for (;;) {
					int num = fis.read(array);
					if (num <= 0)
						break;
					sha.update(array, 0, num);
				}
				fis.close();
				// toHexString comes from BaseEncrypt and turns the digest into a hex string.
				result = toHexString(sha.digest());
			} catch (Exception e) {
			}

			// Any exception inside the try leaves the result null instead of throwing.
			return result;
		}
	}

}
