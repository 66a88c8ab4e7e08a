/*
 * Checks that the app's Google Play expansion (OBB) files are present and readable, and reports
 * the outcome to U8SDK. setData type 1 parses the expected version and sizes. It then calls
 * checkObb, which stores the expected files in xAPKS and either opens ObbDownloaderActivity in
 * "write" or "read" mode or reports success through notifyObbCheckFinish. getData answers two
 * synchronous queries as JSON with code 0 or 1: type 4 asks whether the main file exists for the
 * installed versionCode, and type 5 asks whether an MD5 of its length plus a caller key matches
 * the manifest meta-data "OBBSecurity". The instance from getInstance holds the public key read at
 * app creation and the last checked file list.
 */
package com.hg.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;
import com.u8.sdk.CommonUtil;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ObbDownloadSDK {
	/**
	 * Intent extra key under which launchObbDownloader passes "write" when files are not
	 * delivered, or "read" when they exist but are not yet readable.
	 */
	public final String PERMISSION_ACTION = "hg_obb_check_request_read/write_permission";
	
	private static final String TAG = "HG_OBB";
	
	/**
	 * Filled from the "GP_PK" SDK parameter by initSDKWhenAppCreate; it stays empty if the
	 * parameters are missing or reading them throws.
	 */
	public String GP_BASE64_PUBLIC_KEY = "";
	
	/**
	 * Created by getInstance on its first call; later calls return the same object, so state such
	 * as xAPKS is shared between callers.
	 */
	private static ObbDownloadSDK instance;
	
	private static final int OBB_CHECK = 2;
	
	/**
	 * Expected files from the latest checkObb call: index 0 is the main file, and index 1 is the
	 * patch file when patching is enabled.
	 */
	private XAPKFile[] xAPKS;
	
	public ObbDownloadSDK() {
		
	}
	
	public static ObbDownloadSDK getInstance(){
		
		if(instance == null){
			instance = new ObbDownloadSDK();
		}
		
		return instance;
	}
	
	/**
	 * A null parameter set only logs an error, and any exception is printed, leaving
	 * GP_BASE64_PUBLIC_KEY unchanged.
	 */
	public void initSDKWhenAppCreate() {
		Log.d(TAG, "init sdk when app create");		

		try {
			SDKParams sp = U8SDK.getInstance().getSDKParams();
			if(sp == null){
				Log.e(TAG, "obb download params not found");
			}else{				
				GP_BASE64_PUBLIC_KEY = sp.getString("GP_PK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initWhenActivityCreate() {
	}
	
	/**
	 * Returns true only if every entry's file, named from its main flag and version, exists with
	 * the expected size; it stops at the first mismatch. An empty array yields true.
	 */
	public boolean xAPKFilesDelivered(Context c, XAPKFile[] xs) {
		boolean result = false;
		for (XAPKFile xf : xs) {
			String fileName = Helpers.getExpansionAPKFileName(c,
					xf.mIsMain, xf.mFileVersion);
			if (!Helpers.doesFileExist(c, fileName, xf.mFileSize, false)){
				return result;
			}
		}
		
		result = true;
		return result;
	}

	/**
	 * Same walk as xAPKFilesDelivered, but it fails on the first file whose Helpers.getFileStatus
	 * value equals OBB_CHECK; any other status counts as readable.
	 */
	public boolean xAPKFilesReadable(Context c, XAPKFile[] xs) {
		boolean result = false;
		for (XAPKFile xf : xs) {
			String fileName = Helpers.getExpansionAPKFileName(c,
					xf.mIsMain, xf.mFileVersion);
			
			// a status of 2 means the file cannot be read yet
			if (Helpers
					.getFileStatus(c, fileName) == OBB_CHECK){
				return result;
			}
		}
		result = true;
		return result;
	}
	
	/**
	 * Names the main file from the installed package's versionCode, not from a version passed to
	 * checkObb, and tests only that it exists at the expansion save path.
	 */
	public boolean isMainObbExist(Context c){
		boolean result = false;
		
		PackageManager pm = c.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(c.getPackageName(), 0);
			int current_code = pi.versionCode;
			
			String mainName = Helpers.getExpansionAPKFileName(c, true, current_code);
			if (!new File(Helpers.generateSaveFileName(c, mainName)).exists()) {
				return result;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Never reads the file's contents: only its length and key feed the digest. A missing file
	 * returns false.
	 */
	public boolean isMainObbIntact(Context c, String key){
		boolean result = false;
		
		PackageManager pm = c.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(c.getPackageName(), 0);
			int current_code = pi.versionCode;
			
			String mainName = Helpers.getExpansionAPKFileName(c, true, current_code);
			// 检测主obb文件是否存在
			File main = new File(Helpers.generateSaveFileName(c, mainName));
			if (!main.exists()) {
				return result;
			}
			
			ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(),PackageManager.GET_META_DATA);

			String desiredChecksum = appInfo.metaData.getString("OBBSecurity");
			
			// For a 1048576-byte file and key "abc", the digest input is the string "1048576abc".
			long file_size = main.length();

			String checksum = getMD5WithKey(String.valueOf(file_size), key);
			// The comparison ignores case, so an upper-case hex value in the meta-data still
			// matches the lower-case output of getMD5WithKey.
			if(!checksum.equalsIgnoreCase(desiredChecksum)){
				return result;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Hashes str followed by key as UTF-8 and renders the 16-byte digest as 32 lower-case hex
	 * digits; it returns an empty string if MD5 is unavailable.
	 */
	private String getMD5WithKey(String str, String key){
		String result = "";
		try {
			String sourceKey = str + key;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// 初始化
			md5.reset();
			// 计算
			md5.update(sourceKey.getBytes(Charset.forName("UTF8")));
			byte[] buf = md5.digest();
			StringBuffer md5sb = new StringBuffer("");
			for (int offset = 0,bufoff; offset < buf.length; offset++){
				bufoff = buf[offset];
				// Java bytes are signed, so adding 256 maps, for example, -1 to 255, which prints
				// as "ff" instead of a negative value.
				if (bufoff < 0){
					bufoff += 256;
				}
				// Pads small values so each byte takes two characters; 10 becomes "0a" rather than
				// "a".
				if (bufoff < 16){
					md5sb.append("0");
				}
				md5sb.append(Integer.toHexString(bufoff));
			}
			result = md5sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Starts ObbDownloaderActivity from act with the mode in the PERMISSION_ACTION extra; a null
	 * activity only logs an error.
	 */
	private void launchObbDownloader(Activity act, String permission){
		if(act != null){
			Log.d(TAG, "jump to ObbDownloaderActivity");
			
			Intent in = new Intent();
			in.setClass(act, ObbDownloaderActivity.class);
			in.putExtra(PERMISSION_ACTION, permission);
			act.startActivity(in);
		}else{
			Log.e(TAG, "Obb download failed with context is null");
		}
	}
	
	/**
	 * Nests flag and desc in a msg object under code 2 and passes the JSON text to U8SDK.onResult
	 * with 54; success sends flag 0 and desc "success". JSON errors are only logged.
	 */
	public void notifyObbCheckFinish(int flag, String desc){
		try{					
			JSONObject msg = new JSONObject();
			msg.put("flag", flag);
			msg.put("desc", desc);
			
			JSONObject jb = new JSONObject();
			jb.put("code", 2);
			jb.put("msg", msg);
			
			U8SDK.getInstance().onResult(54, jb.toString());
		}catch(Exception ex){
			Log.e(TAG, CommonUtil.parseExceptionInfo(ex));
		}
	}
	
	/**
	 * A null activity reports flag -1 and returns before xAPKS is touched. Otherwise xAPKS is
	 * rebuilt, undelivered files (absent or wrong size) open the downloader in write mode, and
	 * unreadable ones open it in read mode. Success is reported only when both checks pass.
	 */
	public void checkObb(Activity act, int version, long mainsize, long patchsize, boolean patchEnabled) {
		if(act != null){
			if(!patchEnabled){
				xAPKS = new XAPKFile[1];
				xAPKS[0] = new XAPKFile(
					true, // true signifies a main file
					version, // the version of the APK that the file was uploaded
								// against
					mainsize // the length of the file in bytes
				);
			}else{
				xAPKS = new XAPKFile[2];
				xAPKS[0] = new XAPKFile(
					true, // true signifies a main file
					version, // the version of the APK that the file was uploaded
								// against
					mainsize // the length of the file in bytes
				);
				// The patch entry reuses the main file's version, so both file names derive from
				// the same number.
				xAPKS[1] = new XAPKFile(
					false, // true signifies a main file
					version, // the version of the APK that the file was uploaded
								// against
					patchsize // the length of the file in bytes
				);
			}
		}else{
			Log.e(TAG, "Obb check failed with context is null");
			notifyObbCheckFinish(-1, "unknown error");
			return;
		}
		
		try{
			if (!xAPKFilesDelivered(act, xAPKS)) {//obb文件是否存在
				Log.d(TAG, "obb file not exist && write permission check");
				
				launchObbDownloader(act, "write");
			} else {
				if (!xAPKFilesReadable(act, xAPKS)) {//obb文件权限
					Log.d(TAG, "obb file exist && read permission required");				
					
					launchObbDownloader(act, "read");
				} else {
					Log.d(TAG, "obb file exist && read permission acquired");
					
					notifyObbCheckFinish(0, "success");
				}
			}
		}catch(Exception ex){
			// Failures in the checks or the activity launch are reported as flag -1, so the caller
			// still receives a result.
			Log.e(TAG, CommonUtil.parseExceptionInfo(ex));
			
			notifyObbCheckFinish(-1, "unknown error");
		}
	}
	
	/**
	 * Handles only type 1, checking files on U8SDK's current activity; for
	 * {"version":5,"mainSize":100,"patchSize":0,"patchEnable":0}, only the main file is checked.
	 */
	public void setData(int type, String json) {
		if (type == 1) {
			try {
				JSONObject param = new JSONObject(json);
								
				final int version = param.getInt("version");
				final long mainsize = param.getLong("mainSize");
				final long patchsize = param.getLong("patchSize");
				// Any non-zero integer enables the patch file; 0 disables it.
				final boolean patchEnable = param.getInt("patchEnable") != 0;
				
				Activity context = U8SDK.getInstance().getContext();
				
				checkObb(context, version, mainsize, patchsize, patchEnable);
				
			} catch (Exception ex) {
				// A missing key or malformed JSON lands here and sends the same payload that
				// notifyObbCheckFinish(-1, "unknown error") would build.
				Log.e(TAG, CommonUtil.parseExceptionInfo(ex));
				
				try{					
					JSONObject msg = new JSONObject();
					msg.put("flag", -1);
					msg.put("desc", "unknown error");
					
					JSONObject jb = new JSONObject();
					jb.put("code", 2);
					jb.put("msg", msg);
					
					U8SDK.getInstance().onResult(54, jb.toString());
				}catch(Exception exinner){
					Log.e(TAG, CommonUtil.parseExceptionInfo(exinner));
				}
			}
		} else {
			Log.e(TAG, "unsupported type of setData");
		}
	}

	/**
	 * Both queries return code 0 for yes and 1 for no, or null on an exception; type 5 reads "key"
	 * from json, and other types return "NOT_IMPL".
	 */
	public String getData(int type, String json) {
		String result = "NOT_IMPL";
		
		if(type == 4){
			/*
			 * 检测主obb文件是否存在
			 */
			
			try{
				String msg = "";
				int code = 0;
				if(isMainObbExist(U8SDK.getInstance().getContext())){
					msg = "Main Obb Exist";
					code = 0;
				}else{
					msg = "Main Obb NOT Exist";
					code = 1;
				}
				
				JSONObject jb = new JSONObject();
				jb.put("code", code);
				jb.put("msg", msg);
				result = jb.toString();
			}catch(Exception ex){
				Log.e(TAG, "check main obb with unknown error");
				ex.printStackTrace();
				
				result = null;
			}
		}else if(type == 5){
			try{
				JSONObject param = new JSONObject(json);
				final String key = param.getString("key");
				
				String msg = "";
				int code = 0;
				if(isMainObbIntact(U8SDK.getInstance().getContext(), key)){
					Log.d(TAG, "main obb intact");
					msg = "Main Obb Intact";
					code = 0;
				}else{
					Log.d(TAG, "main obb not intact");
					msg = "Main Obb NOT Intact";
					code = 1;
				}
				
				JSONObject jb = new JSONObject();
				jb.put("code", code);
				jb.put("msg", msg);
				result = jb.toString();
			}catch(Exception exInner){
				Log.e(TAG, "check main obb intact with unknown error");
				exInner.printStackTrace();
				
				result = null;
			}
		}else{
			Log.e(TAG, "unsupported type of getData");
		}
		
		return result;
	}
	
	/**
	 * Immutable description of one expected file: main or patch, the version its name is built
	 * from, and the size it must have.
	 */
	private static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}
}
