package m.client.android.library.core.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * The comments in this file describe the files and folders the methods work on.
 */
public class FileIoUtil {
	private static int BUFFER_SIZE = 4096;
	
	/**
	 * 파일의 디렉토리 구조를 그대로 복사한다. 예, /sdcard/Test/Test2 폴더의 모든 파일들을 /sdcard/Test3, /sdcard/Test4
	 * 폴더 안으로 복사한다. copyFiles( "/sdcard/Test/Test2", "/sdcard/Test3", "YES" )
	 * copyFiles( "/sdcard/Test/Test2", "/sdcard/Test4", "NO" )
	 * 
	 * @param target_dir
	 *            복사할 폴더
	 * @param destination_dir
	 *            복사될 디렉토리
	 * @param overwrite
	 *            파일이 같은 이름일때 덧씌울것인지 여부. "YES" 가 아니면 같은 이름의 파일이 있을 때 실패한다
	 * @return 성공 : true 실패 : false
	 * @throws IOException
	 *             파일이 없거나 권한이 없을때
	 */
	public static boolean copyFiles(String target_dir, String destination_dir, String overwrite) throws IOException {
		File target = new File(target_dir);

		if (target.isDirectory()) {
			File destination = new File(destination_dir);
			// mkdir creates only the last level, so the destination's parent must already exist.
			destination.mkdir();
			File[] target_list = target.listFiles();
			for (int i = 0; i < target_list.length; i++) {

				String fileName = target_list[i].getName();

				// Files are copied and folders are copied with their contents.
				if (!target_list[i].isDirectory()) {
					if (!FileIoUtil.copyFile(target_dir + File.separator + fileName, destination_dir + File.separator + fileName, overwrite)) {
						return false;
					}
				} else {
					File directory = new File(destination_dir);
					directory.mkdir();

					if (!FileIoUtil.copyFiles(target_dir + File.separator + fileName, destination_dir + File.separator + fileName, overwrite)) {
						return false;
					}
				}
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * 파일을 복사한다.
	 * 
	 * @param target_path
	 *            복사될 파일경로
	 * @param destination_path
	 *            도착 파일경로
	 * @param overwrite
	 *            파일이 같은 이름일때 덧씌울것인지 여부. "YES" 가 아니면 같은 이름의 파일이 있을 때 false 를 반환한다
	 * @return 성공 : true 실패 : false
	 * @throws IOException
	 *             잘못된 파일이름이 들어와도 일단은 에러를 던지자
	 */
	public static boolean copyFile(String target_path, String destination_path, String overwrite) throws IOException {
		File target_file = new File(target_path);
		File destination_file = new File(destination_path);

		// Throws when overwrite is null.
		if (!overwrite.equals("YES") && destination_file.exists()) {
			return false;
		}

		FileInputStream fis = new FileInputStream(target_file);
		BufferedInputStream bis = new BufferedInputStream(fis);
		BufferedOutputStream bos = null;

		try {
			// Assumes '/' separators. A path without '/' makes lastIndexOf return -1, and substring
			// throws.
			String dirPath = destination_path.substring(0, destination_path.lastIndexOf("/"));
			File file = new File(dirPath);
			if( ! file.exists() ){
				file.mkdirs() ;
			}
			
			bos = new BufferedOutputStream(new FileOutputStream(destination_path));

			int read = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((read = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
				bos.write(buffer, 0, read);
			}

			bos.flush();
		} finally {
			if (bos != null) {
				bos.close();
			}
			bis.close();
		}
		return true;
	}

	/**
	 * 파일을 읽어서 문자열로 반환한다.
	 * 
	 * @param path
	 *            읽고자 하는 파일의 경로
	 * @param encodetype
	 *            파일의 인코딩 ("UTF-8" 또는 "EUC-KR", 그 외에는 UTF-8 로 읽는다)
	 * @return 파일 내용
	 * @throws IOException
	 *             InputStream Error
	 */
	public static String readFile(String path, String encodetype) throws IOException {
		File sourceFile = new File(path);
		String return_str = null;
		RandomAccessFile ras = null;
		byte[] fdata = null;
		ras = new RandomAccessFile(sourceFile, "r");
		try {
			// Files of 2 GB or more overflow the int cast. A single read may also return fewer
			// bytes than the length.
			fdata = new byte[(int) ras.length()];
			ras.read(fdata);
		} catch (Exception e) {
			PLog.printTrace(e);
			throw e;
		} finally {
			if (ras != null) {
				ras.close();
			}
		}
		if (fdata != null) {
			if (encodetype.equals("UTF-8")) {
				return_str = new String(fdata, "UTF-8");
			} else if (encodetype.equals("EUC-KR")) {
				return_str = new String(fdata, "EUC-KR");
			} else {
				return_str = new String(fdata, "UTF-8");
			}
		}
		return return_str;
	}

	/**
	 * 파일에 문자열을 기록한다.
	 * 
	 * @param path
	 *            기록하고자 하는 파일의 경로
	 * @param content
	 *            기록하고자 하는 문자열
	 * @return 성공 : true 실패 : false
	 */
	public static boolean writeFile(String path, String content) {
		boolean result = true;
		File writeFile = new File(path);
		RandomAccessFile ras = null;
		byte[] fdata = null;
		try {
			ras = new RandomAccessFile(writeFile, "rw");
			try {
				// Encodes with the platform default charset. Seeking to the end means the content
				// is appended, never overwritten.
				fdata = content.getBytes();
				ras.seek(ras.length());
				ras.write(fdata);
			} catch (Exception e) {
				PLog.printTrace(e);
				result = false;
			} finally {
				if (ras != null) {
					ras.close();
				}
			}
		} catch (Exception e) {
			PLog.printTrace(e);
			result = false;
		}
		fdata = null;
		return result;
	}

	/**
	 * 디렉토리를 삭제 한다.
	 * 
	 * @param path
	 *            디렉토리 명
	 */
	public static void removeDir(String path) {
		File root = new File(path);
		if (root.exists()) {
			// Throws when path is a plain file, because listFiles returns null.
			for (File file : root.listFiles()) {
				if (file.isDirectory()) {
					removeDir(file.getAbsolutePath());
				}
				file.delete();
				Logger.i(file.getName() + "  deleted");
			}
			root.delete();
			Logger.i(root.getName() + "  deleted");
		}
	}
	
	/**
	 * 파일을 삭제 한다.
	 * 
	 * @param path
	 *            파일 경로
	 */
	public static void removeFile(String path) {
		File file = new File(path);
		file.delete();
		Logger.i(file.getName() + "  deleted");
	}	

	/**
	 * 루트 경로를 가져온다.
	 * 
	 * @return 루트 경로
	 */
	public static String getRootPath() {
		return CommonLibHandler.getInstance().g_strRootDir;
	}

	public static String toHexString(byte[] bytes, int offset, int length) {
		if (bytes == null)
			return null;

		StringBuffer result = new StringBuffer();

		for (int i = offset; i < offset + length; i++) {
			// Writes the high nibble and then the low nibble. 0x3A becomes "3a" in lowercase with
			// the leading zero kept. There is no bounds check on offset plus length.
			result.append(Integer.toString((bytes[i] & 0xf0) >> 4, 16));
			result.append(Integer.toString(bytes[i] & 0x0f, 16));
		}

		return result.toString();
	}

	public static byte[] toBytesFromHexString(String digits) throws IllegalArgumentException, NumberFormatException {
		if (digits == null)
			return null;

		int length = digits.length();

		if (length % 2 == 1)
			throw new IllegalArgumentException("For input string: \"" + digits + "\"");

		length = length / 2;
		byte[] bytes = new byte[length];

		for (int i = 0; i < length; i++)
			bytes[i] = (byte) (Short.parseShort(digits.substring(i * 2, i * 2 + 2), 16));

		return bytes;
	}
}
