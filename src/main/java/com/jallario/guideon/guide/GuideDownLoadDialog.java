/*
 * Downloads a guide's zip package into the app's private files folder while showing byte progress,
 * extracts it, then reports the download to the server and may refresh the guide's articles in the
 * local database. The constructor starts a worker thread running fileDownLoad. Every UI change
 * from that thread, and fileProcess itself, is posted to handler, so extraction and the server
 * calls start on the handler's thread. fileProcess clears the old extracted folder, unzips, calls
 * setUpdateStatus and deletes the zip. Success is recorded in downLoadSuccess and announced only
 * through the listener stored by setOnDismissListener.
 */
package com.jallario.guideon.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.DBHandler;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.jallario.guideon.protocol.SetSaleUpdateHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GuideDownLoadDialog extends Dialog implements DialogInterface.OnKeyListener
{	
	private Context context;
	private ProgressBar progressBar;
	private TextView currentSizeTextView;
	private TextView totalSizeTextView;
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Created on the thread that builds the dialog; the worker thread uses it to run progress
	 * updates, alerts and fileProcess on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set true only after the server update returns "0000", and for ConnectType "2" only after the
	 * article refresh also does; read through GetDownLoadSuccess.
	 */
	private boolean downLoadSuccess = false;
	/**
	 * Byte size the server reports for the zip; it becomes the progress bar maximum.
	 */
	private int lenghtOfFile = 0;
	/**
	 * Running byte count shared by the worker thread and the posted runnables, which read it when
	 * they run, so a label may show a later count than the one at posting time.
	 */
	private int total = 0;
	private ProgressView progressView;
	private Guide guide;
	/**
	 * Kept here instead of on the Dialog, so it fires only from the success paths below and never
	 * from dismiss().
	 */
	private DialogInterface.OnDismissListener onDismissListener;
	
	
	public GuideDownLoadDialog(Context context, Guide op) 
	{
		super(context, R.style.transparentView);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.guide_download_dialog);					
		
		this.context = context;
		this.guide = op;
		this.downLoadSuccess = false;
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		currentSizeTextView = (TextView)findViewById(R.id.currentSizeTextView);
		totalSizeTextView = (TextView)findViewById(R.id.totalSizeTextView);	
		
		// Network and file work runs off the constructing thread; the dialog can be shown at once
		// while the thread fills in the sizes.
		Thread thread = new Thread(new Runnable()
        {
            public void run() 
            {
            	fileDownLoad();            	
            }
        });
        
    	thread.start();	
	}
	
	/**
	 * Overrides Dialog's setter without calling super, so ordinary dismiss() calls never reach
	 * this listener.
	 */
	public void setOnDismissListener(OnDismissListener listener) 
	{
		this.onDismissListener = listener;
	}
	
	/**
	 * Free bytes on the data partition, found as available blocks times block size; for example,
	 * 25,000 blocks of 4,096 bytes give 102,400,000 bytes.
	 */
	private long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory(); 
		StatFs stat = new StatFs(path.getPath()); 
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		return availableBlocks * blockSize; 
	}
	
	
	private void fileDownLoad()
	{		
		getAvailableInternalMemorySize();
		InputStream input;
		OutputStream output;		
		URL url;
		URLConnection conexion;
		String fileName;		
		
		// Removes a zip left by an earlier attempt before a new one is written.
		deleteZipFile();
	
		try 
		{			
			url = new URL(this.guide.CabFile);			
			conexion = url.openConnection();
			conexion.connect();
			
			lenghtOfFile = conexion.getContentLength();
			
			// The factor 2 leaves room for the zip and its extracted files, which exist together
			// until fileProcess deletes the zip, so a 50 MB zip needs more than 100 MB free. When
			// the server sends no length, getContentLength returns -1 and this test passes.
			if ((lenghtOfFile * 2) < getAvailableInternalMemorySize())
			{
				handler.post(new Runnable() 
				{
				      @Override
				      public void run() 
				      {					    	  
				    	  progressBar.setMax(lenghtOfFile);
				    	  // Bytes to megabytes: 10,485,760 bytes shows as 10.00MB.
				    	  totalSizeTextView.setText( String.format("%.2fMB", lenghtOfFile / 1024.00 / 1024.00) );
				      }
				});			
				
				input = new BufferedInputStream(url.openStream());
				
				fileName = this.guide.ProductId + ".zip";
				// fileProcess later reads this zip from /data/data/com.jallario.guideon/files/, so
				// that path and openFileOutput must name the same folder.
				output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

				byte data[] = new byte[1024];
				int count;				
				
				total = 0;
				
				// One progress post per chunk of up to 1,024 bytes, so a 10 MB file queues about
				// 10,240 UI updates.
				while ((count = input.read(data)) != -1) 
				{						
					total += count;					
					
					handler.post(new Runnable() 
					{
					      @Override
					      public void run() 
					      {					    	  
					    	  progressBar.setProgress(total);
					    	  currentSizeTextView.setText( String.format("%.2fMB", total / 1024.00 / 1024.00) );
					      }
					});					
					
					output.write(data, 0, count);					
				}
				
				output.flush();
				output.close();
				input.close();
				
				// Extraction is queued behind the progress posts, so it starts only after the last
				// progress update has run.
				handler.post(new Runnable() 
				{
				      @Override
				      public void run() 
				      {							    	  
				    	  fileProcess();
				      }
				});				
			}
			else
			{
				handler.post(new Runnable() 
				{
				      @Override
				      public void run() 
				      {
				    	  AlertDialog.Builder alert = new AlertDialog.Builder(GuideDownLoadDialog.this.context);

				    	  // Only the four language indexes below show an alert; any other
				    	  // LanguageCode shows none, but the dialog is still dismissed.
				    	  switch(VariableHandler.LanguageCode)
				    	  {
				    	  case TitleHandler.LANGUAGE_KOR_INDEX:	// KOREAN

				    		  alert.setMessage("내부 메모리가 부족합니다.");
				    		  alert.setPositiveButton("확인", new DialogInterface.OnClickListener() 
				    		  {
				    			  public void onClick(DialogInterface dialog, int which) 
				    			  {
				    				  dialog.dismiss();     		
				    			  }
				    		  });
				    		  alert.show();

				    		  break; 

				    	  case TitleHandler.LANGUAGE_ENG_INDEX:	// ENGLISH

				    		  alert.setMessage("Insufficient internal memory.");
				    		  alert.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				    		  {
				    			  public void onClick(DialogInterface dialog, int which) 
				    			  {
				    				  dialog.dismiss();     		
				    			  }
				    		  });
				    		  alert.show();

				    		  break;    				    			  


				    	  case TitleHandler.LANGUAGE_JPN_INDEX:	// JAPANESE

				    		  alert.setMessage("内部メモリが足りません。");
				    		  alert.setPositiveButton("確認", new DialogInterface.OnClickListener() 
				    		  {
				    			  public void onClick(DialogInterface dialog, int which) 
				    			  {
				    				  dialog.dismiss();     		
				    			  }
				    		  });
				    		  alert.show();

				    		  break;

				    	  case TitleHandler.LANGUAGE_CHN_INDEX:	// CHINESE

				    		  alert.setMessage("内存空间不足。");
				    		  alert.setPositiveButton("确认", new DialogInterface.OnClickListener() 
				    		  {
				    			  public void onClick(DialogInterface dialog, int which) 
				    			  {
				    				  dialog.dismiss();     		
				    			  }
				    		  });
				    		  alert.show();

				    		  break;    		    		  
				    	  }					    	  
				      }
				});
				
				// Closes the download dialog without setting downLoadSuccess or calling
				// onDismissListener.
				dismiss();
			}
		} 
		catch (Exception e) 
		{
		}
	}	
	
	private void deleteZipFile()
	{
		try
		{
			// Same name that fileDownLoad wrote through openFileOutput; when the file is missing,
			// delete returns false and nothing else happens.
			File file = new File("/data/data/com.jallario.guideon/files/" + this.guide.ProductId + ".zip");
			file.delete();
		}
		catch(Exception e)
		{			
		}
	}
	
	private void deleteDir()
	{
		try
		{
			File dir = new File("/data/data/com.jallario.guideon/files/" + this.guide.ProductId);
			
			// listFiles returns null when the folder does not exist, and the resulting exception
			// is swallowed, so nothing is deleted in that case.
			File[] childFileList = dir.listFiles();
			  
			for(File childFile : childFileList)
			{			    	
			    childFile.delete();
			}				
			
			dir.delete();
		}
		catch(Exception e)
		{			
		}
	}		
	
	private void fileProcess()
	{   					
		String path;
		File file;
		File dir;
		
		// Clears the files/<ProductId> folder before the new archive is extracted into files/.
		deleteDir();
		
		try
		{
			path = "/data/data/com.jallario.guideon/files/" + this.guide.ProductId + ".zip";
			file = new File(path);	
			dir = new File("/data/data/com.jallario.guideon/files/");
			
			// unzip catches and logs its own extraction errors, so setUpdateStatus still runs
			// after a partial extraction; the catch below only sees other failures.
			unzip(file, dir, false);
			
			setUpdateStatus();
		}
		catch(Exception e)
		{	
			 dismiss();
		}
		finally
		{
			// The zip is deleted on every path, so a retry always downloads it again.
			deleteZipFile();
		}
	}	
		
	/**
	 * Entry names are resolved against outdir; with lowerCaseFileName true, "Img/A.PNG" becomes
	 * "img/a.png". Failures are logged rather than rethrown, and both streams are closed in
	 * finally.
	 */
	public void unzip(File in, File outdir, boolean lowerCaseFileName) throws Exception 
	{        
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry zentry= null;
		try 
		{
			fis = new FileInputStream(in);
			zis = new ZipInputStream(fis);

			while ((zentry = zis.getNextEntry()) != null) 
			{
				String fileNameToUnzip = zentry.getName();
				if(lowerCaseFileName) 
				{
					fileNameToUnzip = fileNameToUnzip.toLowerCase();
				}

				File targetFile = new File(outdir, fileNameToUnzip);
				String canonicalPath = targetFile.getCanonicalPath();

				// reject entries whose resolved path differs from the path built from the entry name
				if (!canonicalPath.startsWith(targetFile.getAbsolutePath())) 
				{
					throw new RuntimeException();
				}

				// Directory entries are created outright; a file entry gets its parent folder
				// created first, so extraction works even when the archive has no entry for that
				// folder or lists it later.
				if (zentry.isDirectory()) 
				{
					File pathw = new File(targetFile.getAbsolutePath());
					pathw.mkdirs();
				} 
				else 
				{
					File pathw = new File(targetFile.getParent());
					pathw.mkdirs();
					// unzipProcess reads only the current entry, so the next getNextEntry call
					// continues with the following one.
					unzipProcess(zis, targetFile);  
				}
			}
		} 
		catch(Exception e) 
		{
			Exception exception = e;
			if(exception != null) 
			{
				Log.e("Exception", exception.getMessage());
			}
		}
		finally
		{
			if(zis != null) 
			{
				zis.close();
			}
			if(fis != null) 
			{
				fis.close(); 
			}
		}
	 }

	 /**
	  * Copies the entry at zis's current position into targetFile in 2,048-byte chunks; read
	  * returns -1 at the end of that entry, not at the end of the archive. zis stays open for the
	  * caller; only fos is closed here.
	  */
	 protected File unzipProcess(ZipInputStream zis, File targetFile) throws Exception 
	 {
		 FileOutputStream fos = null;
		 try 
		 {
			 String canonicalPath = targetFile.getCanonicalPath();

			 if (!canonicalPath.startsWith(targetFile.getAbsolutePath())) 
			 {
				 throw new RuntimeException();
			 }

			 fos = new FileOutputStream(targetFile);
			 byte[] buffer = new byte[BUFFER_SIZE];
			 int len = 0;
			 while ((len = zis.read(buffer)) != -1)
				 fos.write(buffer, 0, len);

			 return targetFile;

		 } 
		 finally 
		 {
			 if(fos != null) 
			 {
				 fos.close();
			 }
		 }
	 }	 	 

	 private void setUpdateStatus()
	 {			
		 // Shown while the server call runs and unloaded in the callback's finally on every
		 // outcome.
		 progressView = new ProgressView(context);
		 progressView.show();

		 // Cleared so that a failed server response leaves the dialog reporting no success.
		 this.downLoadSuccess = false;

		 String actCode = "";

		 // A0001 is sent only when both DownStatus and Delete are "0"; for example, DownStatus "0"
		 // with Delete "1" sends A0002.
		 if (this.guide.DownStatus.equals("0") && this.guide.Delete.equals("0"))
			 actCode = "A0001";
		 else
			 actCode = "A0002";

		 SetSaleUpdateHandler.instance.setSaleUpdateHandler(context, this.guide.CompanyCode, this.guide.SaleId, actCode, "1", new SetSaleUpdateHandler.AsyncResult()
		 {
			 @Override
			 public void downLoadComplete()
			 {								
				 try
				 {				
					 if (SetSaleUpdateHandler.instance.GetReturnCode().equals("0000"))
					 {
						 // For ConnectType "2", success is deferred to getArticle, which sets
						 // downLoadSuccess and calls the listener after the article refresh.
						 if (GuideDownLoadDialog.this.guide.ConnectType.equals("2"))
							 getArticle();
						 else
						 {
							 GuideDownLoadDialog.this.downLoadSuccess = true;

							 if (onDismissListener != null)
							 {
								 onDismissListener.onDismiss(GuideDownLoadDialog.this);
							 }
						 }
					 }
					 else
					 {
						 AlertDialog.Builder alert = new AlertDialog.Builder(context);

						 alert.setMessage(SetSaleUpdateHandler.instance.GetReturnMessage());
						 alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
						 {
							 @Override
							 public void onClick(DialogInterface dialog, int which)
							 {
								 dialog.dismiss();
							 }
						 });
						 alert.show();
					 }								
				 }
				 catch (Exception e)
				 {
					 e.getMessage();
				 }
				 finally
				 {
					 // Runs on every outcome, the ConnectType "2" branch included, so the dialog
					 // closes while getArticle's request may still be pending.
					 progressView.Unload();
					 dismiss();
				 }
			 }
		 });							
	 }

	private void getArticle()
	{
		// Opened before the request and closed in the callback's finally, so it stays open until
		// the response arrives.
		final DBHandler dbHandler = new DBHandler(context);
		dbHandler.open();
		
		GetMobileArticleHandler.instance.getMobileArticleHandler(context, this.guide.CompanyCode, this.guide.ProductId, this.guide.LanguageCode, new GetMobileArticleHandler.AsyncResult()
		{
			 
			@Override
			public void downLoadComplete() 
			{		
				try
				{
					if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000"))
					{
						// Existing articles for this ProductId are removed first, so the inserted
						// list replaces them instead of adding duplicates.
						dbHandler.DeleteArticle(GuideDownLoadDialog.this.guide.ProductId);
						
						for (int i = 0; i < GetMobileArticleHandler.instance.GetList().size(); i ++)
						{
							dbHandler.InsertArticle
							(
									GetMobileArticleHandler.instance.GetList().get(i).CompanyCode,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleId,
									GetMobileArticleHandler.instance.GetList().get(i).IRNo,
									GetMobileArticleHandler.instance.GetList().get(i).ProductID,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleName,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleDescription,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleImgYn,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleImgPath,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleListImg,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleBodyImg,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleMP3Path,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleMP3,
									GetMobileArticleHandler.instance.GetList().get(i).PlayTime,
									GetMobileArticleHandler.instance.GetList().get(i).ViewOrderNo,
									GetMobileArticleHandler.instance.GetList().get(i).Available,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleBodyImg2,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleBodyImg3,
									GetMobileArticleHandler.instance.GetList().get(i).ArticleBodyImg4
						     );
						}
						
						GuideDownLoadDialog.this.downLoadSuccess = true;	
						
						if (onDismissListener != null)
						{
							onDismissListener.onDismiss(GuideDownLoadDialog.this);
						}
					}	
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						
						alert.setMessage(GetMobileArticleHandler.instance.GetReturnMessage());
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						alert.show();
					}									
				}
				catch (Exception e)
				{					
					e.getMessage();
				}
				finally
				{
					// Closes the database whether the refresh succeeded, failed or threw.
					dbHandler.close();
				}
			}
		});						
	}	 
	
	 /**
	  * True only after a success path in setUpdateStatus or getArticle; it stays false when the
	  * download, the space check or a server call fails.
	  */
	 public boolean GetDownLoadSuccess()
	 {
		 return this.downLoadSuccess;
	 }
	 
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		return false;
	}	

	/**
	 * Left empty so the back key does not close the dialog while the download runs.
	 */
	@Override
	public void onBackPressed() 
	{
	}	
}
