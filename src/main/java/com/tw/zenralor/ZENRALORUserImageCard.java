/*
 * Builds a shareable image card: the user picks a photo from the camera or album, crops it to a
 * fixed size, lays multiline text over it and sends the result as a JPEG. A photo pick goes
 * through onActivityResult, which chains into a crop request whose result replaces orgBitmap.
 * preVeiwImage draws orgBitmap, an optional nine-patch speech bubble and the text onto makeBitmap,
 * using colour, size, font and corner read from the checked radio buttons. strDisplayMode, view
 * visibility and menu enablement move together between an edit state and a preview state.
 * mImageCaptureUri is shared by the camera, album, crop and cleanup steps and survives activity
 * recreation.
 */
package com.tw.zenralor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ZENRALORUserImageCard extends Activity  {
	private static final String DPMOD_EDIT = "EDIT";
	private static final String DPMOD_PREVIEW = "PREVIEW";
	/**
	 * Holds only one of the two constants above. menuSetting compares it by reference, which
	 * matches because nothing else is ever assigned.
	 */
	private String strDisplayMode = DPMOD_EDIT;
	
	/**
	 * Camera and album results both start a crop under CROP_FROM_CAMERA. onActivityResult has no
	 * case for AFTER_ATTACH_FILE, so the chooser's result is ignored.
	 */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;	
	private static final int AFTER_ATTACH_FILE = 3;
	
	/**
	 * orgBitmap starts as a placeholder drawable and is replaced by each successful crop.
	 * makeBitmap is rebuilt from it on every render.
	 */
	private Bitmap orgBitmap;
	private Bitmap makeBitmap;
	private Bitmap talkBoxBitmap;
	
	boolean bTitle = false;
	boolean bContent = false;
	
	private EditText et_title;
	private EditText et_contnent;
	private TextView tv_title;
	private TextView tv_content;
	private RadioGroup rg_talk_box;
	private RadioButton rb_ck_talk_box;
	private RadioGroup rg_font;
	private RadioButton rb_ck_font;
	private RadioButton rb_font_bori;
	private RadioButton rb_font_love;
	private RadioGroup rg_color;
	private RadioButton rb_ck_color;
	private RadioGroup rg_size;
	private RadioButton rb_ck_size;
	private RadioGroup rg_position;
	private RadioButton rb_ck_position;
	private TextView tv_position;
	private TextView tv_font;
	private TextView tv_help;
	
	int intUserImgPos_X = 0;
	int intUserImgPos_Y = 0;
	
	private ImageView iv_userImage;
	
	private NinePatch npTalkBox;
	private Uri mImageCaptureUri;
	private Menu mMenu;
	
	/**
	 * Defaults that initActivity overwrites from string resources. They set the crop output and
	 * aspect, and the right and bottom edges that text anchors are measured from.
	 */
	int intUserImg_W = 224;
	int intUserImg_H = 184;
	
	/**
	 * fontCopy_YN is true only on API levels 3, 4, 5 and 8. Fonts are then loaded from files in
	 * the app's data directory instead of from assets.
	 */
	int version         = Build.VERSION.SDK_INT;
	boolean fontCopy_YN = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.user_image_card);
		
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.poki_custom_title
				);
		
		// *********************************************************************************
		// 버전 체크 하여 폰트 APK 에 복사 할지를 체크
		
		
		switch (version)  {
			  case Build.VERSION_CODES.CUPCAKE: fontCopy_YN = true;  break; // Android  1.5
			  case Build.VERSION_CODES.DONUT: fontCopy_YN = true;  break; // Android  1.6
			  case Build.VERSION_CODES.ECLAIR: fontCopy_YN = true;  break; // Android  2.0
			  case Build.VERSION_CODES.FROYO: fontCopy_YN = true;  break; // Android  2.2
			  default:fontCopy_YN = false; break;
			}
		
		// A camera or album result may reach a screen recreated meanwhile, which needs the picked image.
		if(savedInstanceState != null) mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
		// Runs after the URI is restored, so view setup never depends on it.
		initActivity();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same key.
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}
	
	private void initActivity(){
		// Both resources must hold integer text, or parseInt throws a NumberFormatException and
		// setup stops.
		intUserImg_W = Integer.parseInt(getString(R.string.intImgViewWidth));
		intUserImg_H = Integer.parseInt(getString(R.string.intImgViewHeigt));
		
		et_title = findViewById(R.id.userImage_title);
		et_contnent = findViewById(R.id.userImage_content);
		// Turns each "↔" marker in the prefilled content into a newline, which preVeiwImage later
		// splits into separate lines.
		et_contnent.setText(et_contnent.getText().toString().replace("↔", "\n"));
		
		tv_content = findViewById(R.id.tv_userImage_content);
		tv_title = findViewById(R.id.tv_userImage_title);
		
		rg_talk_box = findViewById(R.id.rg_userImage_talk_box);
		rg_font = findViewById(R.id.rg_userImage_font);
		
		Typeface typefaceBory;		
		Typeface typefaceLove;
		
		// Both typefaces only style the two font radio buttons here. preVeiwImage loads them again
		// for drawing.
		if(fontCopy_YN){
			String outFileNameBory = "/data/data/"+getPackageName()+"/SJBori.ttf";
			String outFileNameLove = "/data/data/"+getPackageName()+"/SJLoveLove.ttf"; 	
			typefaceBory  = Typeface.createFromFile(outFileNameBory);
			typefaceLove =  Typeface.createFromFile(outFileNameLove);
		}else{
			String outFileNameBory = "fonts/SJBori.ttf";
			String outFileNameLove = "fonts/SJLoveLove.ttf"; 	
			typefaceBory  = Typeface.createFromAsset(getAssets(),outFileNameBory);
			typefaceLove =  Typeface.createFromAsset(getAssets(),outFileNameLove);
		}
		
		rb_font_bori = findViewById(R.id.userImage_font_bori); 
		rb_font_love = findViewById(R.id.userImage_font_love);
		
		rb_font_bori.setTypeface(typefaceBory);
		rb_font_love.setTypeface(typefaceLove);
		
		rg_color = findViewById(R.id.rg_userImage_color);		
		rg_size = findViewById(R.id.rg_userImage_size);		
		rg_position = findViewById(R.id.rg_userImage_text_pos);		
		tv_position = findViewById(R.id.tv_userImage_text_pos);		
		tv_font = findViewById(R.id.tv_userImage_text_font);
		
		talkBoxBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_bubble);
		orgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.user_image_info);
		// The chunk lets the bubble stretch to whatever bounds preVeiwImage passes. This relies on
		// talk_bubble being a nine-patch drawable.
		npTalkBox = new NinePatch(talkBoxBitmap,talkBoxBitmap.getNinePatchChunk(),""); 
		
		tv_help = findViewById(R.id.tv_userImage_text_help_content);
		
		iv_userImage = findViewById(R.id.userImage_view_img);
				
		// Hides every control and then shows the edit set, so the screen matches the initial edit
		// mode.
		allVisibleGONE();
		editViewSetting();
		
	}
		
	/**
	 * Leaves tv_help untouched, because both later settings rewrite its text.
	 */
	private void allVisibleGONE(){
		et_contnent.setVisibility(View.GONE);		
		tv_content.setVisibility(View.GONE);		
		et_title.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);		
		rg_talk_box.setVisibility(View.GONE);
		rg_font.setVisibility(View.GONE); 
		rg_color.setVisibility(View.GONE);
		rg_size.setVisibility(View.GONE);		
		rg_position.setVisibility(View.GONE);
		tv_position.setVisibility(View.GONE);
		tv_font.setVisibility(View.GONE);		
		iv_userImage.setVisibility(View.GONE);
	}
	
	/**
	 * The edit state shows the input controls and help_1, and hides the rendered card.
	 */
	private void editViewSetting(){
		et_contnent.setVisibility(View.VISIBLE);
		tv_content.setVisibility(View.VISIBLE);
		et_title.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		rg_talk_box.setVisibility(View.VISIBLE);
		rg_font.setVisibility(View.VISIBLE); 
		rg_color.setVisibility(View.VISIBLE);
		rg_size.setVisibility(View.VISIBLE);		
		rg_position.setVisibility(View.VISIBLE);
		tv_position.setVisibility(View.VISIBLE);
		tv_font.setVisibility(View.VISIBLE);
		tv_help.setText(getString(R.string.help_1));
		iv_userImage.setVisibility(View.GONE);
	}
	
	/**
	 * The exact inverse of editViewSetting, with help_2 and the rendered card shown.
	 */
	private void preViewSetting(){
		et_contnent.setVisibility(View.GONE);		
		tv_content.setVisibility(View.GONE);		
		et_title.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);		
		rg_talk_box.setVisibility(View.GONE);
		rg_font.setVisibility(View.GONE); 
		rg_color.setVisibility(View.GONE);
		rg_size.setVisibility(View.GONE);		
		rg_position.setVisibility(View.GONE);
		tv_position.setVisibility(View.GONE);
		tv_font.setVisibility(View.GONE);
		tv_help.setText(getString(R.string.help_2));
		iv_userImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The capture always targets the same file name, so each photo overwrites the last. The URI is
	 * kept in the field because the PICK_FROM_CAMERA result reads it to start the crop.
	 */
	private void doTakePhotoAction(){
	    File root = Environment.getExternalStorageDirectory();		    
	    if (!root.canWrite()) {
    		Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
	    }else {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File invDir = new File(root  + "/zenralor");			
			invDir.mkdirs();			
			mImageCaptureUri = Uri.fromFile(new File(invDir,"ZENRALOR_camera.png"));			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);			
			startActivityForResult(intent, PICK_FROM_CAMERA);
	    }
	}
	
	/**
	 * The picked image's URI comes back in the result's data, not in mImageCaptureUri.
	 */
	private void doTakeAlbumAction(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {			
 		// A cancelled pick or crop ends the chain here and leaves orgBitmap unchanged.
 		if (resultCode != RESULT_OK) {		
 			return;
		}
			
		switch (requestCode) {			
 			case CROP_FROM_CAMERA:
 				final Bundle extras = data.getExtras();
 				if (extras != null && extras.getParcelable("data") != null) {
 					// The crop's "return-data" bitmap becomes the new base. Rendering right away
 					// refreshes the preview image.
 					orgBitmap = extras.getParcelable("data");  
 					preVeiwImage();
 				}
				// Runs even when no bitmap came back. It removes a file at the URI's path when one
				// exists, such as the camera capture.
				File f = new File(mImageCaptureUri.getPath());					
 				if (f.exists()) {
 					f.delete();
				}
 				break;
 			case PICK_FROM_ALBUM:
 				// Falls through on purpose. An album pick stores its URI and then takes the same
 				// crop path as a camera shot.
 				mImageCaptureUri = data.getData();				
 			case PICK_FROM_CAMERA:							
 				Intent intent = new Intent("com.android.camera.action.CROP");
 				intent.setDataAndType(mImageCaptureUri, "image/*");
 				// Output size and aspect both use the card dimensions. For example, 224 by 184
 				// yields a crop whose bitmap matches the card.
 				intent.putExtra("outputX", intUserImg_W);
 				intent.putExtra("outputY", intUserImg_H);
 				intent.putExtra("aspectX", intUserImg_W);
 				intent.putExtra("aspectY", intUserImg_H);
 				intent.putExtra("scale", true);
 				intent.putExtra("return-data", true);

 				startActivityForResult(intent, CROP_FROM_CAMERA);								
 				break;
		}
	}
	
	private void preVeiwImage(){		
		// The card takes the size of orgBitmap, and the white fill shows through any transparent
		// pixels.
		makeBitmap = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);			
        Canvas canvas = new Canvas(makeBitmap);
        canvas.drawColor(Color.WHITE);			
        if(orgBitmap != null) canvas.drawBitmap(orgBitmap, 0, 0, null);		        
        
        String strdrawText = et_contnent.getText().toString();
                       
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        
        // COLOR
        rb_ck_color = findViewById(rg_color.getCheckedRadioButtonId()); 
        // Each colour button's content description holds a colour string in a form
        // Color.parseColor accepts. A malformed one throws IllegalArgumentException.
        paint.setColor(Color.parseColor(rb_ck_color.getContentDescription().toString()));
        
        //SIZE
        rb_ck_size = findViewById(rg_size.getCheckedRadioButtonId());        
        // The size button's content description is the text size in pixels. It also sets the line
        // step of iTextSize + 4 used below.
        int iTextSize = Integer.parseInt(rb_ck_size.getContentDescription().toString()); 
        paint.setTextSize(iTextSize);
        
        //FONT
        rb_ck_font = findViewById(rg_font.getCheckedRadioButtonId()); 
        Typeface font = Typeface.DEFAULT;
        
        // "DEFAULT" keeps the system face. Otherwise the description must equal one of the two
        // file names, or the default face stays.
        if(!rb_ck_font.getContentDescription().toString().equals("DEFAULT")){
        	
        	Typeface typefaceBory;		
    		Typeface typefaceLove;
    		
    		if(fontCopy_YN){
    			String outFileNameBory = "/data/data/"+getPackageName()+"/SJBori.ttf";
            	typefaceBory  = Typeface.createFromFile(outFileNameBory);
            	
            	String outFileNameLove = "/data/data/"+getPackageName()+"/SJLoveLove.ttf"; 
    			typefaceLove =  Typeface.createFromFile(outFileNameLove);
    		}else{
    			String outFileNameBory = "fonts/SJBori.ttf";
            	typefaceBory  = Typeface.createFromAsset(getAssets(),outFileNameBory);
            	
            	String outFileNameLove = "fonts/SJLoveLove.ttf"; 
    			typefaceLove =  Typeface.createFromAsset(getAssets(),outFileNameLove);
    		}
        	if(rb_ck_font.getContentDescription().toString().equals("SJBori.ttf"))      font = typefaceBory;
        	else if(rb_ck_font.getContentDescription().toString().equals("SJLoveLove.ttf")) font = typefaceLove;
        }        
        // Every choice is drawn in bold.
        paint.setTypeface(Typeface.create(font, Typeface.BOLD));
          
		// POSITION
        rb_ck_position = findViewById(rg_position.getCheckedRadioButtonId());
        String strTextPosition = rb_ck_position.getContentDescription().toString();
        
        int iTranX = 0;
        int iTranY = 0;
                
        // Anchors are 10 px in from the side edges. Top text uses a baseline at 30, and bottom
        // text uses H - 10. On a 224-wide card, RT and RB start x at 214 with right alignment. LB
        // keeps the left alignment a new Paint starts with.
        if(strTextPosition.equals("LT")){
        	iTranX = 10;
        	iTranY = 30;
        	paint.setTextAlign(Align.LEFT);        	
        }else if(strTextPosition.equals("RT")){
        	iTranX = intUserImg_W - 10;
        	iTranY = 30;
        	paint.setTextAlign(Align.RIGHT);
        }else if(strTextPosition.equals("LB")){
        	iTranX = 10;
        	iTranY = intUserImg_H - 10;
        }else if(strTextPosition.equals("RB")){
        	iTranX = intUserImg_W - 10;
        	iTranY = intUserImg_H - 10;
        	paint.setTextAlign(Align.RIGHT);
        }
        // TALK BOX 
        Rect bounds = new Rect();
         
        if(strdrawText.length() > 0){        	
        	// Lines are split on newline only, so the "↔" markers turned into newlines in
        	// initActivity become separate lines.
        	String[] strdrawTextArr = strdrawText.split("\n");
        	// For bottom anchors with several lines, the first baseline moves up one step for each
        	// line after the first, so the last line sits where a single line would. For example,
        	// 3 lines at size 20 on a 184-high card start at 174 - 2*24 = 126.
        	if((strTextPosition.equals("RB") || strTextPosition.equals("LB")) && strdrawTextArr.length > 1) iTranY -= ((strdrawTextArr.length - 1)*(iTextSize + 4));
        	
        	String strTemp = "";
        	int loopCount = 0;
        	// Finds the line with the most characters to size the bubble's width. loopCount ends
        	// equal to the number of lines.
        	for(int i=0;i < strdrawTextArr.length;i++){
        		loopCount++;        		
        		if(strTemp.length() < strdrawTextArr[i].length()){
        			strTemp = strdrawTextArr[i];
        		}
        	}
        	// Only bounds.right is read afterwards, as the measured width of that longest line.
        	paint.getTextBounds(strTemp, 0, strTemp.length(), bounds);
        	
        	// Each bubble hugs its corner. For example, LT with 2 lines at size 20 becomes (0, 0,
        	// width+20, 30+2*24=78). Bottom bubbles start iTextSize + 10 above the first baseline
        	// and run to the card edge.
        	if(strTextPosition.equals("LT")){
        		bounds.set(0,0, (bounds.right + 20),iTranY + ((iTextSize + 4) * loopCount));
            }else if(strTextPosition.equals("RT")){
            	bounds.set(iTranX - (bounds.right + 10),0,intUserImg_W,iTranY + ((iTextSize + 4) * loopCount) );
            }else if(strTextPosition.equals("LB")){
            	bounds.set(0,iTranY - (iTextSize + 10),bounds.right + 20,intUserImg_H);
            }else if(strTextPosition.equals("RB")){
            	bounds.set(iTranX - (bounds.right + 10),iTranY - (iTextSize + 10),intUserImg_W,intUserImg_H);
            }
        	   	
        	 
        	//Talk Box Print out
        	rb_ck_talk_box = findViewById(rg_talk_box.getCheckedRadioButtonId());
        	// Content description "Y" turns the bubble on. It is drawn before the text so the text
        	// sits on top.
        	if(rb_ck_talk_box.getContentDescription().toString().equals("Y"))
        		npTalkBox.draw(canvas,bounds,null);
        	
        	//text print out        
        	canvas.translate(iTranX,iTranY);
        	for(int ti = 0 ; ti < strdrawTextArr.length ; ti++ ){
        		canvas.drawText(strdrawTextArr[ti],0,0, paint);
        		canvas.translate(0,iTextSize+4);
        	}
        }
        // Runs even for empty text, so the preview still shows the bare photo.
        iv_userImage.setImageBitmap(makeBitmap);
	}
	
	/**
	 * Renders the card, saves it as a timestamped JPEG in /zenralor, clears other files there and
	 * opens a send chooser.
	 */
	private void attachImage(){
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		// Renders again first, so the saved file reflects the current settings even without a
		// prior preview.
		preVeiwImage();
		
		File root = Environment.getExternalStorageDirectory();	
	    if (root.canWrite()){
	    	File invDir = new File(root +"/zenralor");

	        invDir.mkdirs();	        
	        
	        // A millisecond timestamp gives each saved card its own name.
	        long t = System.currentTimeMillis();
	        File file = new File(invDir, "ZENRALOR_" + t +".jpg");	        
	        		
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// JPEG at quality 90. If it can't be written, the user is told and nothing is shared.
				try {
					makeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				// On models whose name contains "LG-", the JPEG is inserted into the media store
				// and shared by the returned content URI, and the file is deleted. Other models
				// share a file URI directly.
				if(Build.MODEL.indexOf("LG-") > -1){					
					String url = MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(),null,null);					
					uris.add(Uri.parse(url));					
					file.delete();
				}else{
					uris.add(Uri.parse("file://" + file.getAbsolutePath()));	
				}
				
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			Intent i = new Intent("android.intent.action.SEND_MULTIPLE");
			
			i.addCategory(Intent.CATEGORY_DEFAULT);
			// This extra is only read by a receiving app that looks for it.
			i.putExtra("exit_on_sent", true);
			i.putExtra(Intent.EXTRA_SUBJECT, et_title.getText().toString());
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			i.setType("image/jpeg");
			
			
			// Up to three kept paths are supported. This method adds at most one URI.
			String[] tempFileName = new String[3];
			
			for(int cnt=0;cnt < uris.size();cnt++){
				tempFileName[cnt] = uris.get(cnt).getPath();
			}
			
			// Deletes every other file in /zenralor, including the camera temp file, before the
			// chooser opens.
			DeleteDir(Environment.getExternalStorageDirectory()+"/zenralor",tempFileName,uris.size());
			
			// The chooser's result comes back as AFTER_ATTACH_FILE, which onActivityResult does
			// not handle.
			startActivityForResult(Intent.createChooser(i,"Send File"),AFTER_ATTACH_FILE);        
	        
	    }
	    else Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();      
	}
	
	/**
	 * Deletes each plain file in path whose name is not a substring of one of the first size
	 * entries in tempFileName. Subdirectories are skipped. For a size outside 1 to 3, nothing is
	 * deleted. For example, with "/…/zenralor/ZENRALOR_1234.jpg" kept, "ZENRALOR_camera.png" is
	 * removed. With an LG content URI kept, the match is against the URI path, not a file name.
	 */
	private void DeleteDir(String path,String[] tempFileName,int size){
		File file = new File(path);		
		File[] childFileList = file.listFiles();		
		for(File childFile : childFileList){	
			if(childFile.isDirectory()){
				
			}else{
				switch(size){
					case 1:
							if(tempFileName[0].indexOf(childFile.getName()) > -1){
								
							}else {
								childFile.delete();
							}							
							break;
					case 2:
							if(tempFileName[0].indexOf(childFile.getName()) > -1){
								
							}else if(tempFileName[1].indexOf(childFile.getName()) > -1){								
							}else {
								childFile.delete();
							}
							break;
					case 3:	if(tempFileName[0].indexOf(childFile.getName()) > -1){
								
							}else if(tempFileName[1].indexOf(childFile.getName()) > -1){
								
							}else if(tempFileName[2].indexOf(childFile.getName()) > -1){
								
							}else {
								childFile.delete();
							}
							break;
				}
			}
		}
	}
		
	/**
	 * Edit mode enables only preview. Preview mode enables edit, send, camera and album. The home
	 * item is never changed. This needs mMenu, so onCreateOptionsMenu must run first.
	 */
	private void menuSetting(){		
		if(strDisplayMode == DPMOD_EDIT){
			Log.i("**********","Menu is Edit Mode");
			
			mMenu.findItem(R.id.common_pre_view_menu_item).setEnabled(true).setIcon(R.drawable.btn_priview);
			mMenu.findItem(R.id.common_edit_menu_item).setEnabled(false).setIcon(R.drawable.btn_write_r);
			mMenu.findItem(R.id.common_attach_menu_item).setEnabled(false).setIcon(R.drawable.btn_send_r);
			mMenu.findItem(R.id.common_camera_menu_item).setEnabled(false).setIcon(R.drawable.btn_camera_r);
			mMenu.findItem(R.id.common_album_menu_item).setEnabled(false).setIcon(R.drawable.btn_album_r);
			
		}else if(strDisplayMode == DPMOD_PREVIEW){
			Log.i("**********","Menu is PREVIEW Mode");
			
			mMenu.findItem(R.id.common_pre_view_menu_item).setEnabled(false).setIcon(R.drawable.btn_priview_r);
			mMenu.findItem(R.id.common_edit_menu_item).setEnabled(true).setIcon(R.drawable.btn_write);
			mMenu.findItem(R.id.common_attach_menu_item).setEnabled(true).setIcon(R.drawable.btn_send);
			mMenu.findItem(R.id.common_camera_menu_item).setEnabled(true).setIcon(R.drawable.btn_camera);
			mMenu.findItem(R.id.common_album_menu_item).setEnabled(true).setIcon(R.drawable.btn_album);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that menuSetting can change items later.
		mMenu = menu;		
		getMenuInflater().inflate(R.menu.common_menu, menu);
				
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.common_home_menu_item:
					Intent intent = new Intent(this, ZENRALORClassList.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);					
					break;
			// The controls are hidden and the card is rendered before the mode and menu change, so
			// the menu reflects the state just shown.
			case R.id.common_pre_view_menu_item:
					preViewSetting();
					preVeiwImage();
					strDisplayMode = DPMOD_PREVIEW;
					menuSetting();
					break;
			case R.id.common_edit_menu_item	:
					editViewSetting();
					strDisplayMode = DPMOD_EDIT;
					menuSetting();
					break;
			case R.id.common_attach_menu_item:
					attachImage();
					break;
			case R.id.common_camera_menu_item:
					doTakePhotoAction();
					break;
			case R.id.common_album_menu_item:
					doTakeAlbumAction();
					break;
		    default:
		    		// Unhandled items without a submenu show their title as a toast and count as
		    		// handled.
		    		if (item.hasSubMenu()) {
		    		    return false;
		    		} else {
		    			Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
		    			return true;
		    		}
		}return false;
	}

	/**
	 * In preview, back returns to edit mode. Only in edit mode does it leave the screen.
	 */
	public void onBackPressed() {
		if(strDisplayMode.equals(DPMOD_PREVIEW)){
			editViewSetting();
			strDisplayMode = DPMOD_EDIT;
			menuSetting();
		}else super.onBackPressed();
	}
}
