/*
 * Extracts, builds and inspects zip archives on the local file system with java.util.zip streams.
 * Extraction walks entries in order, maps each name under the target directory through a
 * canonical-path check, and creates missing parent folders before writing. Archiving either
 * recurses from one file or folder, naming entries relative to its parent, or writes a flat list
 * of files under their bare names. The lookup methods read entry names, or open one entry's stream
 * whose closing also closes the archive.
 */
package tv.zenlemex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import tv.zenlemex.core.log.Logger;

public class ZipUtil {

    private static final String TAG = ZipUtil.class.getSimpleName();
    /**
     * Copy chunk size for the zipping methods; unzip uses its own 1024-byte buffer.
     */
    public static final int BUFFER_SIZE = 4096;

    /**
     * Rejects an entry unless its canonical path equals the canonical target or lies beneath it.
     * Canonicalising resolves ".." segments, so "a/../../b" lands outside and throws.
     */
    private static File resolveEntry(String targetDir, String entryName) throws IOException {
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        File file = new File(targetDir + File.separator + entryName);
        String path = file.getCanonicalPath();
        // A trailing separator on the prefix stops a sibling such as "/out2/x" from passing a
        // check meant for "/out". A root path like "/" already ends with one, so nothing is added.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return file;
    }

    /**
     * Recurses upward first, then creates the direct parent, so every missing ancestor exists
     * afterwards. It stops as soon as the direct parent is found.
     */
    private static void createParentDirs(File file) {
        if(!file.getParentFile().exists() && !file.isDirectory()) { //父类层次目录不存在，创建父类层次目录
            File parent = file.getParentFile();
            createParentDirs(parent);
            parent.mkdirs();
        }
    }

    /**
     * 解压文件
     * @param zipFilePath 压缩包路径
     * @param targetDir   解压目标目录
     * @throws Exception
     */
    public static void unzip(String zipFilePath, String targetDir) throws Exception {
        // The finally block closes the stream even when resolveEntry throws for an escaping name,
        // and entries extracted before that point stay on disk.
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {

        ZipEntry entry;
        while ((entry = zipIn.getNextEntry()) != null) {
            String entryName = entry.getName();
            if(entry.isDirectory()) {
                // Directory entry names end with "/", so the last character is dropped, e.g.
                // "img/" becomes "img".
                entryName = entryName.substring(0, entryName.length() - 1);
                File unzipDir = resolveEntry(targetDir, entryName);
                if (!unzipDir.exists()) {
                    createParentDirs(unzipDir);
                    unzipDir.mkdirs();
                }
            } else {
                File unzipFile = resolveEntry(targetDir, entryName);
                // Existing files are skipped rather than overwritten, so rerunning over a partly
                // filled directory keeps the current content.
                if (unzipFile.exists()) {
                    continue;
                }
                createParentDirs(unzipFile);
                unzipFile.createNewFile();
                FileOutputStream out = new FileOutputStream(unzipFile);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the current entry, not the archive, so this loop
                // copies exactly one entry's bytes.
                while ((length = zipIn.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    out.flush();
                }
                out.close();
            }
        }
        } finally {
        zipIn.close();
        }
    }

    /**
     * 压缩文件
     *
     * @param srcFilePath 要压缩的文件
     * @param zipFilePath 压缩后的zip文件路径,如 /User/bac.zip
     * @throws Exception
     */
    public static File zip(String srcFilePath, String zipFilePath) throws Exception{
        // The parent directory is created even when the name check below then returns null without
        // writing an archive.
        File zipFile = new File(zipFilePath);
        // 创建文件夹
        FileUtils.ensureDir(zipFile.getParent());
        // 判断是否为压缩包
        if(!zipFile.getName().endsWith(".zip")) {
            Logger.info(TAG, "压缩包文件名异常，zipFile={}" + zipFile.getPath());
            return null;
        }
        // 创建压缩文件
        zipFile.createNewFile();


        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
        File srcFile = new File(srcFilePath);
        // Passing the parent plus a separator as addr makes entry names relative to that parent,
        // so zipping "/data/logs" yields entries such as "logs/a.txt".
        ZipUtil.addFileToZip(srcFile.getParent() + File.separator, srcFile.getName(), out);
        // finish writes the archive's central directory, and the finally block releases the file
        // even if adding fails.
        out.finish();
        } finally {
        out.close();
        }
        return zipFile;
    }

    /**
     * 压缩文件写入压缩流
     *
     * @param addr    文件夹目录
     * @param relFile 文件名称
     * @param out     压缩文件流
     * @throws Exception
     */
    public static void addFileToZip(String addr, String relFile, ZipOutputStream out) throws Exception {
        if (out == null) {
            return;
        }
        // addr is joined directly to relFile, so it must already end with a separator.
        String filePath = addr + relFile;
        File file = new File(filePath);
        if(file.isFile()) {
            ZipEntry entry = new ZipEntry(relFile);
            FileInputStream in = new FileInputStream(file);
            out.putNextEntry(entry);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.closeEntry();
        } else {
            String[] filelist = file.list();
            // An empty directory gets an explicit entry ending in the separator so that it
            // survives extraction. Non-empty directories get no entry of their own and appear only
            // through their children.
            if (filelist.length <= 0) {
                ZipEntry entry = new ZipEntry(relFile + File.separator);
                out.putNextEntry(entry);
                out.closeEntry();
            }
            for (int i = 0; i < filelist.length; i++) {
                // addr stays fixed while relFile grows, e.g. "logs" becomes "logs/2/a.txt",
                // keeping every name relative to the same root.
                addFileToZip(addr, relFile + File.separator + filelist[i], out);
            }
        }
    }

    /** 
     * 将多个文件压缩成zip包 
     * @param files 要压缩的文件
     * @param zipFileName 压缩包的名称，为全路径
     * @return 压缩包文件，文件名不以.zip结尾时返回null
     * @throws RuntimeException 压缩失败
     */  
    public static File zipFiles (List<File> files, String zipFileName) throws RuntimeException {
        long start = System.currentTimeMillis();
        ZipOutputStream out = null;
        File zipFile = new File(zipFileName);
        // 创建文件夹
        FileUtils.ensureDir(zipFile.getParent());
        // 判断文件名
        if(!zipFile.getName().endsWith(".zip")) {
            Logger.info(TAG, "压缩包文件名异常，zipFile={}" + zipFile.getPath());
            return null;
        }
        try {
            zipFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
            // Every compressed byte passes through a CRC32 checksum on its way to the file.
            CheckedOutputStream csum = new CheckedOutputStream(fileOutputStream, new CRC32());
            out = new ZipOutputStream(csum);
            for (File file:files) {
        		byte[] buffer = new byte[BUFFER_SIZE];
			
        		// Entries use only the bare file name, so the archive is flat. Two files with the
        		// same name from different folders make ZipOutputStream reject the duplicate
        		// entry, which surfaces as the RuntimeException below.
        		ZipEntry zEntry = new ZipEntry(file.getName());
				out.putNextEntry(zEntry);

        		FileInputStream bis = new FileInputStream(file);
        		int len = 0;
        		while((len = bis.read(buffer)) != -1) {
        			out.write(buffer, 0, len);
        		}
        		bis.close(); 
            }
            // putNextEntry closes the previous entry itself, so a single closeEntry after the loop
            // closes the last one.
            out.closeEntry();
            out.finish();
            fileOutputStream.close();
            long end = System.currentTimeMillis();
            Logger.info(TAG, "压缩完成，耗时：" + (end -start) +" ms");
        } catch(Exception e)  {
            Logger.info(TAG, "ZipUtil toZip exception, " + e);
            throw new RuntimeException("zipFile error from ZipUtils", e);
        } finally  {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.info(TAG, "ZipUtil toZip close exception, " + e);
                }
            }
        }
        return zipFile;
    }

    /** 
     * 返回压缩包中的子文件的输入流 
     * @param zipPath 压缩包的路径 
     * @param entryName 压缩包中的文件名字 
     * @throws Exception 
     */  
    public static InputStream getEntryStream(String zipPath, String entryName) throws Exception{
        // The ZipFile stays open while the returned stream is in use, and is closed when that
        // stream is closed.
        ZipFile zipFile = new ZipFile(zipPath);
        // If the lookup or opening fails, the ZipFile is closed here before rethrowing. On
        // success, ownership passes to the returned stream, and the caller must close it to
        // release the archive.
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            return new FilterInputStream(zipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zipFile.close();
                    }
                }
            };
        } catch (Exception e) {
            zipFile.close();
            throw e;
        }
    }

    /**
     * 罗列压缩包中的entry
     *
     * @param zipPath  压缩包路径
     * @param needDir  是否需要目录
     * @param needFile 是否需要文件
     * @throws Exception
     */
    public static List<File> listEntries(String zipPath, boolean needDir, boolean needFile) throws Exception {
        // Builds relative File objects from entry names only; nothing is created or extracted on
        // disk.
        List<File> resultList = new ArrayList<>();
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry entry;
        while((entry = zipInputStream.getNextEntry()) != null) {
            String name = entry.getName();
            if(entry.isDirectory()) {
                // The trailing "/" of a directory entry is dropped, as in unzip.
                name = name.substring(0, name.length() - 1);
                File entryFile = new File(name);
                if(needDir) {
                    resultList.add(entryFile);
                }
            } else {
                File entryFile = new File(name);
                Logger.info("ZipUtils", "file path" + entryFile.getPath() + "," + entryFile.getAbsolutePath());
                if(needFile) {
                    resultList.add(entryFile);
                }
            }
        }
        zipInputStream.close();
        return resultList;
    }

    /**
     * 在压缩包中寻找指定结尾的entry
     * @param zipFilePath 压缩包路径
     * @param name 文件名结尾
     * @return 第一个以name结尾的entry，未找到返回null
     * @throws Exception
     */
    public static File findEntry(String zipFilePath, String name) throws Exception {
        // Scanning stops at the first entry in archive order whose name ends with name,
        // directories included. For example, "config.json" matches "app/config.json". Only a File
        // of the entry name is returned; nothing is extracted.
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry entry;
        while((entry = zipInputStream.getNextEntry()) != null) {
            String entryName = entry.getName();
            if(entryName.endsWith(name)) {
                zipInputStream.close();
                return new File(entryName);
            }
        }
        zipInputStream.close();
        return null;
    }
}
