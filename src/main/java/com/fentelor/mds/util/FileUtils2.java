/*
 * Reads and writes files for the app: text in GBK or UTF-8, raw bytes, and a User object stored
 * with Java serialization. loadUser reads bytes through readFileBytes and deserializes them.
 * saveUser writes the same form to AppConfig.rootPath plus the name plus ".dat", so the two match
 * when loadUser is given that path. Readers print errors and return empty text or null, while
 * writers rethrow failures unchecked through sneakyThrow.
 */
package com.fentelor.mds.util;

import com.fentelor.mds.model.User;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils2 {
	
	/**
	 * Returns the last User read from the file, or null if the path is null or missing or reading
	 * fails. readObject throws at the end of the stream, and that exception is caught below with
	 * user still holding the last object read. So a file from saveUser, which holds one object,
	 * still returns that object.
	 */
	public static User loadUser(String filepath){
		User user=null;
		try {
		if(filepath!=null){
			File file=new File(filepath);
		   if(file.exists()){
			 //加载时使用ByteArrayInputStream(byte[] buf)
		      byte[] filebytes=FileUtils2.readFileBytes(filepath);
		      //ByteArrayInputStream字节数组流,从字节数组中读取数据,（通过字节数组转化为一个输入流）
		      ByteArrayInputStream bais = new ByteArrayInputStream(filebytes);
		      //ObjectInputStream 对以前使用 ObjectOutputStream 写入的基本数据和对象进行反序列化,对象输入流OIS
			  //ObjectInputStream readObject (),返回从流读取对象，此方法只能将数据放在一个对象里返回.
		    ObjectInputStream ois = new ObjectInputStream(bais);
		    if(ois!=null){
		    while(true){
		    	Object ob=ois.readObject();
		    	if(ob==null){
		    		break;
		    	}
		    	user =(User) ob;
		    }
		    }
		    bais.close();
		    ois.close();
		   }
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}	

//	 读取指定路径下的指定文件的内容（编码为gbk）
	public static String readFileGbk(String strFilePath, String strFileName){
		   // Reads a GBK text file and joins its lines with no separator, dropping the line
		   // breaks. When the name is null or empty, strFilePath is taken as the file itself.
		   // Returns "" if the file is absent or on error.
		   StringBuffer sb = new StringBuffer("");
		    File file = null;
		    try {  
		        if (strFileName==null||strFileName.equals("")) {
		            file = new File(strFilePath);
		        } else {
		            file = new File(strFilePath +"/"+ strFileName);
		        }
		        if (null != file && file.isFile() && file.exists()) {
		            InputStreamReader read = new InputStreamReader(new FileInputStream(file), "GBK");
		            BufferedReader bufferedReader = new BufferedReader(read);
		            String lineTxt = null;
		            while ((lineTxt = bufferedReader.readLine()) != null) {
		                sb.append(lineTxt);
		            }
		            read.close();
		        } else {
		            System.out.println("找不到指定的文件");
		        }
		    } catch (Exception e) {
		        System.out.println("读取文件内容出错");
		        e.printStackTrace();
		    }
		    return sb.toString();
		}

//	 读取指定路径下的指定文件的内容（编码为utf-8）
	public static String readFileUtf8(String strFilePath, String strFileName){
		   // Finds the file the same way as readFileGbk but decodes UTF-8 and appends "\n" after
		   // every line, so a file with lines "a" and "b" gives "a\nb\n".
		   StringBuffer sb = new StringBuffer("");
		    File file = null;
		    try {  
		        if (strFileName!=null&&!strFileName.equals("")) {
		            file = new File(strFilePath +"/"+ strFileName);
		        } else {
		            file = new File(strFilePath);
		        }
		        if (null != file && file.isFile() && file.exists()) {
		            InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
		            BufferedReader bufferedReader = new BufferedReader(read);
		            String lineTxt = null;
		            while ((lineTxt = bufferedReader.readLine()) != null) {
		                sb.append(lineTxt+"\n");
		            }
		            read.close();
		        } else {
		            System.out.println("找不到指定的文件");
		        }
		    } catch (Exception e) {
		        System.out.println("读取文件内容出错");
		        e.printStackTrace();
		    }
		    return sb.toString();
		}
	 
//		 读取指定路径下的指定文件的字节
	public static byte[] readFileBytesInDir(String strFilePath, String strFileName){
		   // Returns the file's bytes, or null if it is absent or can't be read. The array is
		   // sized from FileInputStream.available() and filled by a single read call.
		   StringBuffer sb = new StringBuffer("");
		   byte[] fileBytes=null;
		    File file = null;
		    try {  
		        if (strFileName!=null&&!strFileName.equals("")) {
		            file = new File(strFilePath +"/"+ strFileName);
		        } else {
		            file = new File(strFilePath);
		        }
		        if (null != file && file.isFile() && file.exists()) {
		            
		            try {
				        	FileInputStream fis= new FileInputStream(file);
							int length = fis.available(); //获取文件的大小		
				        	fileBytes=new byte[length];  
				        	fis.read(fileBytes);  
				        	fis.close();  
				      } catch (IOException e) {
								e.printStackTrace();
				      }
		        } else {
		            System.out.println("找不到指定的文件");
		        }
		    } catch (Exception e) {
		        System.out.println("读取文件内容出错");
		        e.printStackTrace();
		    }
		    return fileBytes;
		}
	
//	读取文件的字节
	public static byte[] readFileBytes(String filePath) throws IOException{  
     // Maps the whole file read-only, copies it into a new array and returns it, printing and
     // rethrowing any IOException. The channel size is cast to int, so the file's length must fit
     // in an int.
     MappedByteBuffer byteBuffer=null;  
     RandomAccessFile randomAccessFile=null;  
     FileChannel fileChannel=null;  
     byte[] fileBytes=null;  
     try {  
       randomAccessFile=new RandomAccessFile(filePath,"r");//创建一个随机访问文件流，按只读方式    
       fileChannel=randomAccessFile.getChannel();    //返回与此文件有关的唯一 FileChannel对象  
       //以只读模式将整个文件区域映射到内存中    
       byteBuffer= fileChannel.map(FileChannel.MapMode.READ_ONLY, 0,fileChannel.size()).load();      
       fileBytes=new byte[(int)fileChannel.size()];  
       // An empty file maps to an empty buffer, so the copy is skipped and a zero-length array is
       // returned.
       if(byteBuffer.remaining()>0){  
           //remaining()返回剩余的字节  
           byteBuffer.get(fileBytes, 0, byteBuffer.remaining());  
       }  
       byteBuffer.clear();  
     } catch (IOException e) {  
         //抛出IO异常  
        e.printStackTrace();  
       throw e;  
     }finally{  
       try{  
         //关闭此通道  
         randomAccessFile.close();  
         fileChannel.close();         
       }catch(IOException exx)  
       {  
         exx.printStackTrace();  
       }  
     }  
     return fileBytes;  
    }  
	
	 // 写入User
		public static boolean saveUser(User user,String filename){
			// Serializes user to AppConfig.rootPath + filename + ".dat" and overwrites any
			// existing file. rootPath is joined directly, so it must end with a separator. Returns
			// true or throws.
			try {
				String userpath=AppConfig.rootPath+filename+".dat";
				FileOutputStream fos = new FileOutputStream(userpath);//获得序列化文件的输出流	  
				ObjectOutputStream oos = new ObjectOutputStream(fos);//把User序列化到文件中
				oos.writeObject(user);//将User实例序列化
				oos.flush();//刷新缓冲流
				oos.close();//关闭流
				fos.close();
			} catch (Exception e) {
				// Wraps the cause and rethrows it unchecked, so this catch never falls through to
				// the return.
				throw FileUtils2.<RuntimeException>sneakyThrow(new Exception(e));
			}
			return true;
	    }
	
	 //写入文件
		public static boolean writeStringToFile(String data,String filename,String filepath){
			// Writes data, encoded with the platform default charset, to filepath/filename after
			// creating any missing directories. Returns false when filepath still isn't a
			// directory after mkdirs; other failures are rethrown unchecked.
			try {
				byte[] bins = new byte[data.getBytes().length];  
				bins=data.getBytes();
				File fpath = new File(filepath);
		        if (!fpath.exists()) {
		        	fpath.mkdirs();
		        }
		        if (fpath.exists() && fpath.isDirectory()) {
		        String path = fpath.getPath();
		        String fileinsdpath = path + "/" + filename;// 指定文件的路径
				FileOutputStream fileStream = new FileOutputStream(fileinsdpath);
				fileStream.write(bins, 0, data.getBytes().length);
				fileStream.close();
		        }else{
		        	return false;
		        }
			} catch (Exception e) {
				throw FileUtils2.<RuntimeException>sneakyThrow(new Exception(e));
			}
			return true;
	    }

		// 不声明地抛出受检异常
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so the checked Throwable is thrown as it is
			// without being declared. Callers put throw before the call so the compiler treats the
			// branch as ending there.
			throw (T) thrown;
		}
}
