/*
 * Shows a wedding card form whose fields, labels and images are described by an XML document at
 * the CONTENT_URL given in the launch intent, then composes card images with the user's text and
 * an optional user photo and shares them as JPEG files. initActivity starts a background thread
 * that parses the XML into fields and textObjectsAL and downloads up to three images, then posts
 * back to the UI thread, where initEditViewSetting and editViewSetting fill in and reveal the
 * form. The options menu switches between edit and preview mode through strDisplayMode and
 * menuSetting; preview calls preVeiwImage, which draws makeBitmapAL from orgBitmapAL and the
 * current field text. Camera and album picks go through a crop step, and the cropped bitmap
 * becomes the photo drawn into the first image before attachImage writes and sends the files.
 */
package com.tw.zenralor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps all card state in instance fields; the loader thread writes them once, and the UI thread
 * reads them after the posted setup has run.
 */
public class ZENRALORWeddingCard extends Activity {
	
	String strCard_ID = "";
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and each runnable the loader posts to it runs on the UI thread, where toasts and view
	 * changes are allowed.
	 */
	Handler handler = new Handler();
	/** Posted from the worker when the card can't be read. */
	private final Runnable showHttpError = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Filled from TITLE by the loader and used only as the subject of the share intent.
	 */
	String strTitle         = "";
	String strId         = "";
	/**
	 * Image addresses from URL1 to URL3; each is downloaded only when the matching strImgUrl_UseYN
	 * entry is "Y".
	 */
	String strImgUrl1    = "";
	String strImgUrl2    = "";
	String strImgUrl3    = "";
    String strContentURL = "";
    /**
     * Per-slot flags indexed 0 to 2, in the same order as iv_weddingImgAL; only the exact value
     * "Y" enables a slot, and a missing tag becomes an empty string, which counts as disabled.
     */
    String[] strImgUrl_UseYN = {"N","N","N"};
	/**
	 * Sizes are kept as strings and parsed in initEditViewSetting; the loader trims them and falls
	 * back to the intImgViewWidth and intImgViewHeigt string resources when a tag is missing or
	 * empty, while the 224 and 184 defaults stay only if the card info is never parsed.
	 */
	String[] strImgUrl_W = {"224","224","224"};
	String[] strImgUrl_H = {"184","184","184"};
	/**
	 * Only "Y" lets preVeiwImage draw a user image on slot 0 and lets preview mode enable camera
	 * and album; when a USER_IMG_* tag is missing the loader sets 1 rather than these initial
	 * values, so the crop would then ask for a 1 by 1 image.
	 */
	String strUserImgUseYN = "N";
	int intUserImgPos_X = 1 ;
	int intUserImgPos_Y = 1 ;
	int intUserImg_W = 123 ;
	int intUserImg_H = 123 ;
	/**
	 * Address of a default user image, downloaded only when strUserImgUseYN is "Y" and the address
	 * is longer than one character; it is drawn only while no cropped photo exists.
	 */
	String strUserTempURL = "";
	
	/**
	 * Downloaded images, added once on the UI thread and only when infoLoddingYN is true; an empty
	 * list makes preVeiwImage show a not-loaded toast. makeBitmapAL holds the composed copies at
	 * the same indices.
	 */
	private ArrayList<Bitmap> orgBitmapAL;
    private ArrayList<Bitmap> makeBitmapAL;
    
	/**
	 * Set true by the loader only after CARD_INFO and every TEXT_OBJECT_INFO entry were parsed; it
	 * decides whether the downloaded bitmaps are kept.
	 */
	boolean infoLoddingYN = false;
	/**
	 * Holds DPMOD_EDIT or DPMOD_PREVIEW; menuSetting compares it with == against these constants,
	 * so it must be assigned from the constants themselves.
	 */
	private String strDisplayMode = "EDIT";
	private static final String DPMOD_EDIT 			  = "EDIT"; 	
	private static final String DPMOD_PREVIEW 		  = "PREVIEW";	
	/**
	 * Three image views; a view's index is the slot index used by the strImgUrl_* arrays,
	 * orgBitmapAL, makeBitmapAL and the text objects' SET_IMG value.
	 */
	private ArrayList<ImageView> iv_weddingImgAL;
	/**
	 * One entry per TEXT_OBJECT_INFO element in document order, each tied to a form field through
	 * its OBJ_KEY.
	 */
	private ArrayList<TextObject> textObjectsAL;
	
	private EditText et_title,et_mName,et_fName, 
	                 et_content1,et_content2,et_dateTime,
	                 et_place,et_notice,et_subway,et_bus,et_navi ;
	
	private TextView tv_title,tv_mName,tv_fName, 
	                 tv_content1,tv_content2,tv_dateTime,
	                 tv_place,tv_notice,tv_subway,tv_bus,tv_navi ;
	
	private TextView tv_help;
	
	/**
	 * Both maps hold the same eleven keys, so a key found in editTextAL is also found in
	 * textViewAL; a text object whose key is in neither map is skipped by every method that walks
	 * textObjectsAL.
	 */
	private Map<String,EditText> editTextAL;
	private Map<String,TextView> textViewAL;
	
	/**
	 * SDK level of the device, read once in onCreate to choose fontCopy_YN; when that flag is
	 * true, preVeiwImage loads both fonts from files in the app's data directory instead of from
	 * the assets.
	 */
	int 		  version = Build.VERSION.SDK_INT;
	boolean       fontCopy_YN = false;
	
	/**
	 * Captured in onCreateOptionsMenu; menuSetting dereferences it, so it must not run before the
	 * menu has been created.
	 */
	private Menu mMenu;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);   
    	// The custom title must be requested before setContentView and its layout set after it, as
    	// the window API requires.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	this.setContentView(R.layout.wedding_card);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				                  R.layout.poki_custom_title);
		
		// On these SDK levels the fonts are loaded from copied files instead of the assets
		switch(version){
		  case Build.VERSION_CODES.CUPCAKE :  fontCopy_YN = true; break;
		  case Build.VERSION_CODES.DONUT :  fontCopy_YN = true; break;
		  case Build.VERSION_CODES.ECLAIR :  fontCopy_YN = true; break;
		  case Build.VERSION_CODES.FROYO :  fontCopy_YN = true; break;
		  default:  fontCopy_YN = false;break;
		}
		// A camera or album result may reach a screen recreated meanwhile, which needs the picked image.
		if(savedInstanceState != null) mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        // Runs on every creation, including after a configuration change, so the card is fetched
        // again each time.
        initActivity();
	}
	
	/**
	 * Keeps the capture URI so the crop request and the file deletion after it still find the
	 * image when the activity was recreated while the camera app was in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}
	
	/**
	 * Binds the views, builds the key maps, hides everything, then starts a thread that fetches
	 * and parses the card; the form stays hidden until that thread posts its result. A null or
	 * malformed CONTENT_URL raises MalformedURLException, which posts an error toast and skips the
	 * UI setup, so the form is never shown.
	 */
	private void initActivity(){
		Intent cardIntent = getIntent();
		strCard_ID = cardIntent.getStringExtra("CARD_ID");
		strContentURL = cardIntent.getStringExtra("CONTENT_URL");
		
		et_title   = findViewById(R.id.weddingCard_title);
		et_mName   = findViewById(R.id.weddingCard_mName);
		et_fName   = findViewById(R.id.weddingCard_fName);
		et_content1= findViewById(R.id.weddingCard_content1);
		et_content2= findViewById(R.id.weddingCard_content2);
		et_dateTime= findViewById(R.id.weddingCard_dateTime);
		et_place   = findViewById(R.id.weddingCard_place);
		et_notice  = findViewById(R.id.weddingCard_notice);
		et_subway  = findViewById(R.id.weddingCard_subway);
		et_bus     = findViewById(R.id.weddingCard_bus);
		et_navi    = findViewById(R.id.weddingCard_navi);
		
		// Layout text for bus and navigation may use ↔ as a line mark; it becomes a real newline
		// here, as server text does in initEditViewSetting.
		et_bus.setText(et_bus.getText().toString().replace("↔", "\n"));
		et_navi.setText(et_navi.getText().toString().replace("↔", "\n"));
		
		tv_title   = findViewById(R.id.tv_weddingCard_title);
		tv_mName   = findViewById(R.id.tv_weddingCard_mName);
		tv_fName   = findViewById(R.id.tv_weddingCard_fName);
		tv_content1= findViewById(R.id.tv_weddingCard_content1);
		tv_content2= findViewById(R.id.tv_weddingCard_content2);
		tv_dateTime= findViewById(R.id.tv_weddingCard_dateTime);
		tv_place   = findViewById(R.id.tv_weddingCard_place);
		tv_notice  = findViewById(R.id.tv_weddingCard_notice);
		tv_subway  = findViewById(R.id.tv_weddingCard_subway);
		tv_bus     = findViewById(R.id.tv_weddingCard_bus);
		tv_navi    = findViewById(R.id.tv_weddingCard_navi);
		
		tv_help    = findViewById(R.id.tv_weddingCard_text_help_content);
		
		orgBitmapAL  = new ArrayList<Bitmap>();
	    makeBitmapAL = new ArrayList<Bitmap>();
		
		iv_weddingImgAL = new ArrayList<ImageView>();
		textObjectsAL   = new ArrayList<TextObject>();
		editTextAL      = new HashMap<String,EditText>();
		textViewAL      = new HashMap<String,TextView>(); 
		
		editTextAL.put("MAIN_TITLE",et_title);
        editTextAL.put("M_NAME",et_mName);
        editTextAL.put("F_NAME", et_fName);
        editTextAL.put("CONTENT_1", et_content1);
        editTextAL.put("CONTENT_2", et_content2);
        editTextAL.put("DATE_TIME",et_dateTime);
        editTextAL.put("PLACE",et_place);
        editTextAL.put("NOTICE",et_notice);
        editTextAL.put("SUBWAY",et_subway);
        editTextAL.put("BUS",et_bus);
        editTextAL.put("NAVI",et_navi);
        
        textViewAL.put("MAIN_TITLE",tv_title);
        textViewAL.put("M_NAME",tv_mName);
        textViewAL.put("F_NAME", tv_fName);
        textViewAL.put("CONTENT_1", tv_content1);
        textViewAL.put("CONTENT_2", tv_content2);
        textViewAL.put("DATE_TIME",tv_dateTime);
        textViewAL.put("PLACE",tv_place);
        textViewAL.put("NOTICE",tv_notice);
        textViewAL.put("SUBWAY",tv_subway);
        textViewAL.put("BUS",tv_bus);
        textViewAL.put("NAVI",tv_navi);
		
		iv_weddingImgAL.add(findViewById(R.id.wedding_pre_view_img1));
		iv_weddingImgAL.add(findViewById(R.id.wedding_pre_view_img2));
		iv_weddingImgAL.add(findViewById(R.id.wedding_pre_view_img3));
		
		// Everything stays hidden until the loader finishes, so nothing can be edited before the
		// fields and labels are set from the card info.
		allVisibleGONE();
		
		// Network access and parsing run off the UI thread; results go only into fields, and views
		// are touched only inside runnables posted to handler.
		Thread worker = new Thread(new Runnable(){
            public void run(){
				try {
					URL oURL = new URL(strContentURL);
		 			
		 			URLConnection oCon = oURL.openConnection();
			
					if(oCon != null) {
						// 15 * 1000 ms gives a 15 second connect timeout; caching is off, so each
						// open fetches the card afresh.
						oCon.setConnectTimeout(15 * 1000);
						oCon.setUseCaches(false);
			
					// The cast needs an http or https address; any other scheme throws
					// ClassCastException, which the final catch turns into an error toast.
					HttpURLConnection objHttpURLConnection = (HttpURLConnection)oCon;
					int iHttpResponse = objHttpURLConnection.getResponseCode();
					
						// Only a 200 response is parsed; for any other code an error toast is
						// posted, but control still falls through to the image step and the posted
						// UI setup, which then shows the form with default values and no images.
						if(iHttpResponse == HttpURLConnection.HTTP_OK) {
							 InputStream is = objHttpURLConnection.getInputStream();
							 DocumentBuilderFactory doc = DocumentBuilderFactory.newInstance();
							 DocumentBuilder db = doc.newDocumentBuilder();
							 Document document = db.parse(is);
							 
							 Element docEle = document.getDocumentElement();
							 
							 // Only the first CARD_INFO element is read; without one,
							 // infoLoddingYN stays false and no text objects are read either.
							 NodeList nl = docEle.getElementsByTagName("CARD_INFO");
							 if (nl != null && nl.getLength() > 0) {
										 
								 if(1 > nl.getLength() ) {
									 infoLoddingYN = false;
									 return;
								 }
								 Element imginfo = (Element)nl.item(0);
								 
								 // Each tag is searched for anywhere below CARD_INFO, and only its
								 // first match is used.
								 Element id         = (Element)imginfo.getElementsByTagName("ID").item(0);		
								 Element title      = (Element)imginfo.getElementsByTagName("TITLE").item(0);		
								 Element imgUrl1    = (Element)imginfo.getElementsByTagName("URL1").item(0);		
								 Element imgUrl2    = (Element)imginfo.getElementsByTagName("URL2").item(0);		
								 Element imgUrl3    = (Element)imginfo.getElementsByTagName("URL3").item(0);		
								 Element imgUrl1_W  = (Element)imginfo.getElementsByTagName("URL1_IMG_W").item(0);				 			
								 Element imgUrl2_W  = (Element)imginfo.getElementsByTagName("URL2_IMG_W").item(0);				 			
								 Element imgUrl3_W  = (Element)imginfo.getElementsByTagName("URL3_IMG_W").item(0);				 			
								 Element imgUrl1_H  = (Element)imginfo.getElementsByTagName("URL1_IMG_H").item(0);				 			
								 Element imgUrl2_H  = (Element)imginfo.getElementsByTagName("URL2_IMG_H").item(0);				 			
								 Element imgUrl3_H  = (Element)imginfo.getElementsByTagName("URL3_IMG_H").item(0);	
								 
								 Element imgUrl1_UseYN  = (Element)imginfo.getElementsByTagName("URL1_YN").item(0);	
								 Element imgUrl2_UseYN  = (Element)imginfo.getElementsByTagName("URL2_YN").item(0);	
								 Element imgUrl3_UseYN  = (Element)imginfo.getElementsByTagName("URL3_YN").item(0);
								 
								 Element em_userImgUseYN  = (Element)imginfo.getElementsByTagName("USER_IMG_YN").item(0);
								 Element em_userImgPos_X  = (Element)imginfo.getElementsByTagName("USER_IMG_POS_X").item(0);
                                 Element em_userImgPos_Y  = (Element)imginfo.getElementsByTagName("USER_IMG_POS_Y").item(0);
                                 Element em_userImg_W     = (Element)imginfo.getElementsByTagName("USER_IMG_W").item(0);
                                 Element em_userImg_H     = (Element)imginfo.getElementsByTagName("USER_IMG_H").item(0);
                                 Element em_userTmepURL   = (Element)imginfo.getElementsByTagName("USER_TEMP_URL").item(0);
										 				 
								 // An element's value is its first child node's value; a missing
								 // element, or an empty one with no child, gives the fallback on
								 // the right.
								 strId    	 		= (id != null && id.getFirstChild() != null)? id.getFirstChild().getNodeValue():"";
								 strTitle    	 	= (title != null && title.getFirstChild() != null)? title.getFirstChild().getNodeValue():""; 	 									
								 strImgUrl1 		= (imgUrl1 != null && imgUrl1.getFirstChild() != null)? imgUrl1.getFirstChild().getNodeValue():"";   
								 strImgUrl2 		= (imgUrl2 != null && imgUrl2.getFirstChild() != null)? imgUrl2.getFirstChild().getNodeValue():"";   
								 strImgUrl3 		= (imgUrl3 != null && imgUrl3.getFirstChild() != null)? imgUrl3.getFirstChild().getNodeValue():"";
								 // Trimming matters because Integer.parseInt rejects spaces: " 224
								 // " would fail later, while "224" parses.
								 strImgUrl_W[0]  	= (imgUrl1_W != null && imgUrl1_W.getFirstChild() != null)? imgUrl1_W.getFirstChild().getNodeValue().trim():getText(R.string.intImgViewWidth).toString();
								 strImgUrl_W[1]  	= (imgUrl2_W != null && imgUrl2_W.getFirstChild() != null)? imgUrl2_W.getFirstChild().getNodeValue().trim():getText(R.string.intImgViewWidth).toString();
								 strImgUrl_W[2]  	= (imgUrl3_W != null && imgUrl3_W.getFirstChild() != null)? imgUrl3_W.getFirstChild().getNodeValue().trim():getText(R.string.intImgViewWidth).toString();
								 strImgUrl_H[0]  	= (imgUrl1_H != null && imgUrl1_H.getFirstChild() != null)? imgUrl1_H.getFirstChild().getNodeValue().trim():getText(R.string.intImgViewHeigt).toString();
								 strImgUrl_H[1]  	= (imgUrl2_H != null && imgUrl2_H.getFirstChild() != null)? imgUrl2_H.getFirstChild().getNodeValue().trim():getText(R.string.intImgViewHeigt).toString();
								 strImgUrl_H[2]  	= (imgUrl3_H != null && imgUrl3_H.getFirstChild() != null)? imgUrl3_H.getFirstChild().getNodeValue().trim():getText(R.string.intImgViewHeigt).toString();
								 strImgUrl_UseYN[0]	= (imgUrl1_UseYN != null && imgUrl1_UseYN.getFirstChild() != null)? imgUrl1_UseYN.getFirstChild().getNodeValue():"";
                                 strImgUrl_UseYN[1]	= (imgUrl2_UseYN != null && imgUrl2_UseYN.getFirstChild() != null)? imgUrl2_UseYN.getFirstChild().getNodeValue():"";
                                 strImgUrl_UseYN[2]	= (imgUrl3_UseYN != null && imgUrl3_UseYN.getFirstChild() != null)? imgUrl3_UseYN.getFirstChild().getNodeValue():"";
                                 
                                 strUserImgUseYN    = (em_userImgUseYN != null && em_userImgUseYN.getFirstChild() != null)?
                                		              em_userImgUseYN.getFirstChild().getNodeValue():"";
                                 
                                 // These are parsed at once; a non-numeric value throws
                                 // NumberFormatException, which ends the thread in the catch-all
                                 // error toast and leaves the form hidden.
                                 intUserImgPos_X    = (em_userImgPos_X != null && em_userImgPos_X.getFirstChild() != null)?
                                		              Integer.parseInt(em_userImgPos_X.getFirstChild().getNodeValue()):1;
                                 intUserImgPos_Y    = (em_userImgPos_Y != null && em_userImgPos_Y.getFirstChild() != null)?
                                		              Integer.parseInt(em_userImgPos_Y.getFirstChild().getNodeValue()):1;
                                 intUserImg_W       = (em_userImg_W != null && em_userImg_W.getFirstChild() != null)?
                                		              Integer.parseInt(em_userImg_W.getFirstChild().getNodeValue()):1;
                                 intUserImg_H       = (em_userImg_H != null && em_userImg_H.getFirstChild() != null)?
                                		              Integer.parseInt(em_userImg_H.getFirstChild().getNodeValue()):1;
                                 strUserTempURL     = (em_userTmepURL != null && em_userTmepURL.getFirstChild() != null)?
                                		              em_userTmepURL.getFirstChild().getNodeValue():"";
                                                                              
                                 Log.i("*********", "textObjID==============================================-->"+strId);
                                 // Searched from the document root, not only inside CARD_INFO, so
                                 // text objects may sit anywhere in the document.
                                 NodeList objInfos = docEle.getElementsByTagName("TEXT_OBJECT_INFO");
                                 for(int j=0; j < objInfos.getLength(); j++){
                                      Element text_objInfo              = (Element)objInfos.item(j);
                                      Element textObjKey                = (Element)text_objInfo.getElementsByTagName("OBJ_KEY").item(0);  
                                      Element textObjText               = (Element)text_objInfo.getElementsByTagName("TEXT").item(0);
                                      Element textObjLabel              = (Element)text_objInfo.getElementsByTagName("LABEL").item(0); 
                                      Element textObjSetImg             = (Element)text_objInfo.getElementsByTagName("SET_IMG").item(0);
                                      Element textObjUse                = (Element)text_objInfo.getElementsByTagName("OBJ_USE").item(0);
                                      Element textObjPosX               = (Element)text_objInfo.getElementsByTagName("POS_X").item(0);
                                      Element textObjPosY               = (Element)text_objInfo.getElementsByTagName("POS_Y").item(0);
                                      Element textObjFont               = (Element)text_objInfo.getElementsByTagName("FONT").item(0);
                                      Element textObjSize               = (Element)text_objInfo.getElementsByTagName("SIZE").item(0); 
                                      Element textObjColor              = (Element)text_objInfo.getElementsByTagName("COLOR").item(0); 
                                      
                                      // A missing OBJ_KEY gives an empty key, which matches no
                                      // form field, so that object is never shown or drawn.
                                      String strTextObjKey = (textObjKey != null && textObjKey.getFirstChild() != null)? 
                                    		                  textObjKey.getFirstChild().getNodeValue():"";
                                      Log.i("*********", "textObjKey==============================================-->"+strTextObjKey);
                                      
                                      // Kept as the raw string; preVeiwImage parses it with
                                      // Color.parseColor only when it is longer than one
                                      // character, otherwise the paint keeps its default color.
                                      String strTextObjColor = (textObjColor != null && textObjColor.getFirstChild() != null)?  
                                    		                   textObjColor.getFirstChild().getNodeValue():"" ;
                                      
                                      // Arguments follow the order key, text, label, image slot,
                                      // use flag, x, y, font, size, color; missing numeric tags
                                      // become -1, and a slot of -1 keeps preVeiwImage from
                                      // drawing the object.
                                      textObjectsAL.add(new TextObject(strTextObjKey,  
                                    		  						   (textObjText != null && textObjText.getFirstChild() != null)?   textObjText.getFirstChild().getNodeValue():"",
      									 			                   (textObjLabel != null && textObjLabel.getFirstChild() != null)? textObjLabel.getFirstChild().getNodeValue():"",
      									 			                  (textObjSetImg != null && textObjSetImg.getFirstChild() != null)? Integer.parseInt(textObjSetImg.getFirstChild().getNodeValue()):-1,
      									 			                   (textObjUse != null && textObjUse.getFirstChild() != null)? textObjUse.getFirstChild().getNodeValue():"",
      									 			                  (textObjPosX != null && textObjPosX.getFirstChild() != null)? Integer.parseInt(textObjPosX.getFirstChild().getNodeValue()):-1,
      									 			                  (textObjPosY != null && textObjPosY.getFirstChild() != null)? Integer.parseInt(textObjPosY.getFirstChild().getNodeValue()):-1,
      									 			                  (textObjFont != null && textObjFont.getFirstChild() != null)? textObjFont.getFirstChild().getNodeValue():"",
      									 			                  (textObjSize != null && textObjSize.getFirstChild() != null)? Integer.parseInt(textObjSize.getFirstChild().getNodeValue()):-1,
      									 			                   strTextObjColor));
                                 }
                                 
								 infoLoddingYN = true;
	                 		}
				  }
						else{
							   handler.post(new Runnable() {  
			                    @Override  
			                     public void run() {
			 					      Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
			                     }  
			  
			                });
						}
						// The response has been read, so the connection is let go.
						objHttpURLConnection.disconnect();
					}
					 // The images are downloaded here on the worker, one entry per image slot (null for a
					 // slot not flagged "Y"), and handed to the main thread once the card info was read.
					 Log.i("***********", "weddingURL=>"+strImgUrl1);
					 final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
					 // The downloads run one after another on this thread, so the UI setup below
					 // waits for all of them.
					 loaded.add(strImgUrl_UseYN[0].equals("Y") ? ImageDownloaderTask.downloadBitmap(strImgUrl1) : null);
					 loaded.add(strImgUrl_UseYN[1].equals("Y") ? ImageDownloaderTask.downloadBitmap(strImgUrl2) : null);
					 loaded.add(strImgUrl_UseYN[2].equals("Y") ? ImageDownloaderTask.downloadBitmap(strImgUrl3) : null);

					 if(strUserImgUseYN.equals("Y") && strUserTempURL.length()>1)
					 	bm_userTempImg = ImageDownloaderTask.downloadBitmap(strUserTempURL);

					 // On the UI thread the bitmaps are kept only if the card info was parsed, and
					 // field texts and image sizes are applied before editViewSetting makes the
					 // form visible.
					 handler.post(new Runnable() {  
		                    @Override  
		                     public void run() {
		                    	 if(infoLoddingYN) orgBitmapAL.addAll(loaded);
		                    	 initEditViewSetting();
		                    	 editViewSetting();  
		                     }  
		  
		                });

				} catch (MalformedURLException e1) {
					handler.post(showHttpError);
					e1.printStackTrace();
				} catch (IOException e) {
					 handler.post(new Runnable() {  
		                    @Override  
		                     public void run() {
		 					     Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
		                     }  		  
		                });
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					handler.post(showHttpError);
					e.printStackTrace();
				} catch (Exception e) {
					handler.post(showHttpError);
					e.printStackTrace();
				}	 
            }
		});
		// Started only after all views and maps exist, since the runnables it posts use them.
		worker.start();
		Toast.makeText(getBaseContext(), "서버에서 카드정보를 읽어오고 있습니다.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Hides all eleven field and label pairs and the image views; it runs only before loading, so
	 * the form appears once editViewSetting runs.
	 */
	private void allVisibleGONE(){
		et_title.setVisibility(View.GONE);
		et_mName.setVisibility(View.GONE);
		et_fName.setVisibility(View.GONE);
		et_content1.setVisibility(View.GONE);
		et_content2.setVisibility(View.GONE);
		et_dateTime.setVisibility(View.GONE);
		et_place.setVisibility(View.GONE);
		et_notice.setVisibility(View.GONE);
		et_subway.setVisibility(View.GONE);
		et_bus.setVisibility(View.GONE);
		et_navi.setVisibility(View.GONE);
		
		tv_title.setVisibility(View.GONE);
		tv_mName.setVisibility(View.GONE);
		tv_fName.setVisibility(View.GONE);
		tv_content1.setVisibility(View.GONE);
		tv_content2.setVisibility(View.GONE);
		tv_dateTime.setVisibility(View.GONE);
		tv_place.setVisibility(View.GONE);
		tv_notice.setVisibility(View.GONE);
		tv_subway.setVisibility(View.GONE);
		tv_bus.setVisibility(View.GONE);
		tv_navi.setVisibility(View.GONE);
		
		for(int i=0;i<iv_weddingImgAL.size();i++)
    		iv_weddingImgAL.get(i).setVisibility(View.GONE);
	}
	 
	/**
	 * Shows every field and label, then hides the pairs whose text object is not flagged "Y", and
	 * hides the images; fields with no matching text object stay visible. Runs after loading and
	 * each time the user leaves preview.
	 */
	private void editViewSetting(){
		 et_title.setVisibility(View.VISIBLE);
		 et_mName.setVisibility(View.VISIBLE);
		 et_fName.setVisibility(View.VISIBLE);
		 et_content1.setVisibility(View.VISIBLE);
		 et_content2.setVisibility(View.VISIBLE);
		 et_dateTime.setVisibility(View.VISIBLE);
		 et_place.setVisibility(View.VISIBLE);
		 et_notice.setVisibility(View.VISIBLE);
		 et_subway.setVisibility(View.VISIBLE);
		 et_bus.setVisibility(View.VISIBLE);
		 et_navi.setVisibility(View.VISIBLE);
		
		 tv_title.setVisibility(View.VISIBLE);
		 tv_mName.setVisibility(View.VISIBLE);
		 tv_fName.setVisibility(View.VISIBLE);
		 tv_content1.setVisibility(View.VISIBLE);
		 tv_content2.setVisibility(View.VISIBLE);
		 tv_dateTime.setVisibility(View.VISIBLE);
		 tv_place.setVisibility(View.VISIBLE);
		 tv_notice.setVisibility(View.VISIBLE);
		 tv_subway.setVisibility(View.VISIBLE);
		 tv_bus.setVisibility(View.VISIBLE);
		 tv_navi.setVisibility(View.VISIBLE);
		 
		
		 // Edit-mode help; preViewSetting swaps in help_2.
		 tv_help.setText(getString(R.string.help_1));
		for(int j=0;j<textObjectsAL.size();j++){
			TextObject tObj = textObjectsAL.get(j);
			if(editTextAL.get(tObj.getObjKey())!=null){
				// Only an exact "Y" keeps the pair visible, so an empty OBJ_USE from a missing tag
				// hides it.
				if(!tObj.getObj_use().equals("Y")){
					editTextAL.get(tObj.getObjKey()).setVisibility(View.GONE);
					textViewAL.get(tObj.getObjKey()).setVisibility(View.GONE);
				}
			}
		}
    		
    	// Images are shown only in preview, where preViewSetting reveals the enabled slots.
    	for(int i=0;i<iv_weddingImgAL.size();i++){
    		iv_weddingImgAL.get(i).setVisibility(View.GONE);
    	}
		 
	}
	
	 /**
	  * Runs once on the UI thread after loading: sizes each image view from the width and height
	  * strings, which must hold plain integers such as "224", then copies server text and labels
	  * into the fields of used objects.
	  */
	 private void initEditViewSetting(){
		    for(int i=0;i<iv_weddingImgAL.size();i++){
		    	ViewGroup.LayoutParams params = iv_weddingImgAL.get(i).getLayoutParams();
	            params.width = Integer.parseInt(strImgUrl_W[i]); 
			    params.height = Integer.parseInt(strImgUrl_H[i]);
		        iv_weddingImgAL.get(i).setLayoutParams(params);
			}
		    
		    for(int j=0;j<textObjectsAL.size();j++){
				TextObject tObj = textObjectsAL.get(j);
				if(editTextAL.get(tObj.getObjKey())!=null){
					if(tObj.getObj_use().equals("Y")){
						// Empty server text leaves the field's layout text in place; non-empty
						// text replaces it, and its ↔ marks then become newlines.
						if(tObj.getText().length()>0){
						    editTextAL.get(tObj.getObjKey()).setText(tObj.getText());
						    editTextAL.get(tObj.getObjKey()).setText(editTextAL.get(tObj.getObjKey()).getText().toString().replace("↔", "\n"));
						}
						// An empty label likewise leaves the layout label unchanged.
						if(tObj.getLabel().length()>0)
							textViewAL.get(tObj.getObjKey()).setText(tObj.getLabel());
					}
				}
			}
	  }
	
	/**
	 * Hides the whole form and shows only the slots flagged "Y"; the hidden fields keep their
	 * text, which preVeiwImage reads when it draws.
	 */
	private void preViewSetting(){
		
		et_title.setVisibility(View.GONE);
		et_mName.setVisibility(View.GONE);
		et_fName.setVisibility(View.GONE);
		et_content1.setVisibility(View.GONE);
		et_content2.setVisibility(View.GONE);
		et_dateTime.setVisibility(View.GONE);
		et_place.setVisibility(View.GONE);
		et_notice.setVisibility(View.GONE);
		et_subway.setVisibility(View.GONE);
		et_bus.setVisibility(View.GONE);
		et_navi.setVisibility(View.GONE);
		
		tv_title.setVisibility(View.GONE);
		tv_mName.setVisibility(View.GONE);
		tv_fName.setVisibility(View.GONE);
		tv_content1.setVisibility(View.GONE);
		tv_content2.setVisibility(View.GONE);
		tv_dateTime.setVisibility(View.GONE);
		tv_place.setVisibility(View.GONE);
		tv_notice.setVisibility(View.GONE);
		tv_subway.setVisibility(View.GONE);
		tv_bus.setVisibility(View.GONE);
		tv_navi.setVisibility(View.GONE);
		
		tv_help.setText(getString(R.string.help_2));

		for(int i=0;i<iv_weddingImgAL.size();i++){
			if(strImgUrl_UseYN[i].equals("Y"))
    		 iv_weddingImgAL.get(i).setVisibility(View.VISIBLE);
			else
				iv_weddingImgAL.get(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by the capture steps: doTakePhotoAction sets it to the file the camera writes, an
	 * album pick replaces it with the picked URI, and the crop request uses it as input. photo is
	 * the cropped result and, once set, replaces bm_userTempImg on slot 0.
	 */
	private Uri mImageCaptureUri;
	private Bitmap photo;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on the first three, and
	 * the share chooser's code AFTER_ATTACH_FILE falls into its default branch and is ignored.
	 */
	private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM  = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int AFTER_ATTACH_FILE = 3;
    
    /**
     * Written by the loader thread and read by preVeiwImage only after the posted setup ran.
     */
    private Bitmap bm_userTempImg;
    
    /**
     * Asks a camera app to write its picture to a fixed file in the zenralor folder on external
     * storage; each capture reuses that name, and the file is deleted after cropping. Without
     * write access only a toast is shown.
     */
    private void doTakePhotoAction(){
    	File root = Environment.getExternalStorageDirectory();
    	if(!root.canWrite()){
    		Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
    	} else {
    
	        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        File invDir = new File(root+"/zenralor");
			invDir.mkdirs();
	        mImageCaptureUri = Uri.fromFile(new File(invDir, "ZENRALOR_camera.png"));
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, PICK_FROM_CAMERA);
    	};
    }

    /**
     * Opens an image picker; the chosen item's URI arrives in onActivityResult and goes through
     * the same crop step as a camera shot.
     */
    private void doTakeAlbumAction(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Any result other than RESULT_OK is dropped. Camera and album results break out of the switch
     * into a crop request, while the crop result is drawn at once and the capture file is then
     * removed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// The camera already wrote to mImageCaptureUri, so nothing needs to be read from data.
			break;
		case PICK_FROM_ALBUM:
			mImageCaptureUri = data.getData();
			break;
		case CROP_FROM_CAMERA:
			// The cropped image arrives as a bitmap in the "data" extra because return-data was
			// requested.
			Bundle extras = data.getExtras();
	        if (extras != null) {
	            photo = extras.getParcelable("data");
	            // Redraws at once so the new photo appears on slot 0; camera and album are enabled
	            // only in preview mode.
	            preVeiwImage();
	        }
	        // For a camera shot this is the file doTakePhotoAction chose.
	        final File f = new File(mImageCaptureUri.getPath());
	        if (f.exists())
	        {
	        	f.delete();
	        }
	        return;
		default:
			return;
		}
		// Crop the picked or captured image to the user image size
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");
		intent.putExtra("outputX", intUserImg_W);
        intent.putExtra("outputY", intUserImg_H);
        intent.putExtra("aspectX", intUserImg_W);
        intent.putExtra("aspectY", intUserImg_H);
        intent.putExtra("scale", true); 
		
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }
    
    /**
     * Builds one fresh bitmap per downloaded slot with a light-gray background, the user image on
     * slot 0, the card image at 0,0 on top, then each used text object's current field text; since
     * the card image is drawn after the user image, the photo shows only where the card image is
     * transparent or does not cover it. Only slots flagged "Y" are put into the image views.
     */
    private void preVeiwImage(){ 
    	if(orgBitmapAL.size()!=0){    		
    		// Each render makes new bitmaps, so the ones of the previous render are let go.
    		makeBitmapAL.clear();
    		for(int i=0;i<orgBitmapAL.size();i++){
    			// The size is fixed here rather than read from strImgUrl_W and strImgUrl_H, so any
    			// part of a card image beyond 224 by 184 pixels is cut off.
    			makeBitmapAL.add(Bitmap.createBitmap(224, 184, Bitmap.Config.ARGB_8888));
    			 Canvas canvas = new Canvas(makeBitmapAL.get(i)); 
			     canvas.drawColor(Color.LTGRAY);
			     if(i==0){    		
                     if(strUserImgUseYN.equals("Y")) {
                    	 if(photo!=null){
                    		 canvas.drawBitmap(photo, intUserImgPos_X, intUserImgPos_Y, null);
                    	 } else if(bm_userTempImg!=null) {
                    		 canvas.drawBitmap(bm_userTempImg, intUserImgPos_X, intUserImgPos_Y, null);
                    	 }
                     }
			     }
			     // A slot that is not used, or whose image failed, keeps the plain background
			     if(orgBitmapAL.get(i)!=null) canvas.drawBitmap(orgBitmapAL.get(i), 0, 0, null);
    		}
    		
    		for(int j=0;j<textObjectsAL.size();j++){
				TextObject tObj = textObjectsAL.get(j);
				Log.i("***OBjKEY**", "=="+tObj.getObjKey());
				if(editTextAL.get(tObj.getObjKey())!=null){
					// SET_IMG is the 0-based image slot; a text object without a valid one is not drawn
					if(tObj.getObj_use().equals("Y") && tObj.getSet_img()>=0 && tObj.getSet_img()<makeBitmapAL.size()){
						Canvas canvas = new Canvas(makeBitmapAL.get(tObj.getSet_img()));  
				        // Reads the field at draw time, so the image shows what the user typed,
				        // not the server text.
				        String strdrawText = editTextAL.get(tObj.getObjKey()).getText().toString();
                        Paint paint = new Paint(); 
                        paint.setStyle(Paint.Style.FILL); 
                        paint.setAntiAlias(true);
                        paint.setSubpixelText(true);
                        if(tObj.getColor().length()>1)
                           paint.setColor(Color.parseColor(tObj.getColor()));
                        // SIZE is used directly as the paint's text size in pixels.
                        paint.setTextSize(tObj.getSize());
                        // Both fonts are loaded for each drawn text object, whichever one it uses.
                        Typeface typefaceBory,typefaceLove;
                        String outFileNameBory = ""; 
                        String outFileNameLove = "";
                        if(fontCopy_YN){
                            outFileNameBory = "/data/data/" + this.getPackageName() + "/SJBori.ttf";
                            typefaceBory   = Typeface.createFromFile(outFileNameBory); 
                            outFileNameLove = "/data/data/" + this.getPackageName() + "/SJLoveLove.ttf";
                            typefaceLove   = Typeface.createFromFile(outFileNameLove);
                        } else {
                        	outFileNameBory = "fonts/SJBori.ttf";
                            outFileNameLove = "fonts/SJLoveLove.ttf"; 
                            typefaceBory   = Typeface.createFromAsset(getAssets(), outFileNameBory);
							typefaceLove   = Typeface.createFromAsset(getAssets(), outFileNameLove);
                        } 

                        
                        Typeface font;
                        // Only the exact names SJBori.ttf and SJLoveLove.ttf select a loaded font;
                        // any other name, or one of at most one character, gives the default
                        // typeface, and the result is always made bold.
                        if(tObj.getFont().length()>1)
                           font = (tObj.getFont().equals("SJBori.ttf")) 
                        		  ? typefaceBory 
                        		  : (tObj.getFont().equals("SJLoveLove.ttf")) 
                        		    ? typefaceLove 
                        		    : Typeface.DEFAULT;
                        else 
                        	font = Typeface.DEFAULT;
                        paint.setTypeface(Typeface.create(font, Typeface.BOLD));
                        // Multi-line text is drawn line by line, each line shifted down by the text size plus 4
                        if(strdrawText.indexOf("\n")>0){
                            String[] strdrawTextArr = strdrawText.split("\n");
                            for(int ti=0;ti<strdrawTextArr.length;ti++)
                                canvas.drawText(strdrawTextArr[ti], tObj.getPos_x(), tObj.getPos_y()+((tObj.getSize()+4)*ti), paint);
				        } else
				           canvas.drawText(strdrawText, tObj.getPos_x(), tObj.getPos_y(), paint); 
	               }
	             }
	          }
    		
    		// Slots not flagged "Y" keep their old image, but preViewSetting keeps them hidden.
    		for(int i=0;i<iv_weddingImgAL.size();i++){
    			if(strImgUrl_UseYN[i].equals("Y"))
    			     iv_weddingImgAL.get(i).setImageBitmap(makeBitmapAL.get(i));
			}
    	}else{
    		Toast.makeText(getBaseContext(), "아직 이미지를 읽지 못하였습니다.", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Redraws the images, writes each flagged slot as a JPEG at quality 90 into the zenralor
     * folder, and sends them all through one ACTION_SEND_MULTIPLE chooser with the card title as
     * subject; a failed write shows a toast and sends nothing.
     */
    private void attachImage(){
    	ArrayList<Uri> uris = new ArrayList<Uri>();
		preVeiwImage(); 
		File root = Environment.getExternalStorageDirectory();
		if(root.canWrite()){
			File invDir = new File(root+"/zenralor");
			invDir.mkdirs();
			
	        for(int i=0;i<orgBitmapAL.size();i++){
	        	if(!strImgUrl_UseYN[i].equals("Y")) continue;
	        	// The millisecond time plus the slot index keeps names apart, so slots 0 and 2
	        	// written in the same millisecond still get different files.
	        	long t = System.currentTimeMillis();
	        	File file = new File(invDir, "ZENRALOR_" + t + "_" + i + ".jpg");
				try{				
	                FileOutputStream fos = new FileOutputStream(file);
	                try{
	                    makeBitmapAL.get(i).compress(Bitmap.CompressFormat.JPEG, 90, fos);
	                    fos.flush();
	                }finally{
	                    fos.close();
	                }
	            }catch(Exception e){
	            	e.printStackTrace();
	            	Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
	            	return;
	            }
	        
	            try{    
	            	if(Build.MODEL.indexOf("LG-")>-1) {
		                 String url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), null, null);
		                 uris.add(Uri.parse(url));
		                 file.delete();
		            } else {
		                 uris.add(Uri.parse("file://"+file.getAbsolutePath()));
		            }            
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
	          }
	           
	           Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);            
	           i.addCategory(Intent.CATEGORY_DEFAULT);
	           i.putExtra("exit_on_sent", true);
	           i.putExtra(Intent.EXTRA_SUBJECT, strTitle);
	           i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	           i.setType("image/jpeg");
	           
	           // With three slots, uris holds at most three entries, which is as many as DeleteDir
	           // compares.
	           String[] tempFileName = new String[50];
	           int cnt = 0;
	           for(cnt=0;cnt<uris.size();cnt++){
	               tempFileName[cnt] = uris.get(cnt).getPath();
	           }
	           
	        	// Clears older files from the folder before the chooser opens; each sent file path
	        	// contains the file's own name, which is how DeleteDir recognises the files to
	        	// keep.
	        	DeleteDir(Environment.getExternalStorageDirectory()+"/zenralor",tempFileName,uris.size());
	            startActivityForResult(Intent.createChooser(i, "Send File"), AFTER_ATTACH_FILE);
	            
	     }else {
	    		Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
		 }
    }

    // Deletes the files in the directory that are not among the first size entries of tempFileName
    private void DeleteDir(String path, String[] tempFileName,int size) {
       File file = new File(path);
       File[] childFileList = file.listFiles();
       
       for(File childFile : childFileList) {
     	  
               // Subfolders are left alone.
               if(childFile.isDirectory()) {
                   continue;
               } else {
            	   // A file is kept when any of the first size paths contains its name, e.g. a
            	   // path ending in ZENRALOR_1_0.jpg keeps that file; a size of 0 or above 3
            	   // matches no case, so nothing is deleted.
            	   switch(size){
                      case 1: if(tempFileName[0].indexOf(childFile.getName())<=-1) childFile.delete();break;
                      case 2: if(tempFileName[0].indexOf(childFile.getName())<=-1
                    		  && tempFileName[1].indexOf(childFile.getName())<=-1) 
                    	            childFile.delete();break;
                      case 3: if(tempFileName[0].indexOf(childFile.getName())<=-1
                    		  && tempFileName[1].indexOf(childFile.getName())<=-1
                    		  && tempFileName[2].indexOf(childFile.getName())<=-1) 
                    	            childFile.delete();break;
            	   }
               }
       }
    }
	        
	/**
	 * Sets enabled states and icons for the current mode: edit enables only preview, while preview
	 * enables edit and send, plus camera and album when the card uses a user image; home is never
	 * changed here.
	 */
	private void menuSetting() {
		if(strDisplayMode==DPMOD_EDIT){
			Log.i("**********", "Menu is Edit Mode");
			mMenu.findItem(R.id.common_pre_view_menu_item).setEnabled(true)
					.setIcon(R.drawable.btn_priview);
			mMenu.findItem(R.id.common_edit_menu_item).setEnabled(false)
					.setIcon(R.drawable.btn_write_r);
			mMenu.findItem(R.id.common_attach_menu_item).setEnabled(false)
					.setIcon(R.drawable.btn_send_r);
			mMenu.findItem(R.id.common_camera_menu_item).setEnabled(false)
					.setIcon(R.drawable.btn_camera_r);
			mMenu.findItem(R.id.common_album_menu_item).setEnabled(false)
					.setIcon(R.drawable.btn_album_r);
		}else if(strDisplayMode==DPMOD_PREVIEW){
			Log.i("**********", "Menu is PREVIEW Mode");
			mMenu.findItem(R.id.common_pre_view_menu_item).setEnabled(false)
					.setIcon(R.drawable.btn_priview_r);
			mMenu.findItem(R.id.common_edit_menu_item).setEnabled(true)
					.setIcon(R.drawable.btn_write);
			mMenu.findItem(R.id.common_attach_menu_item).setEnabled(true)
					.setIcon(R.drawable.btn_send);
			// Without a user image, camera and album keep whatever state they already had.
			if(strUserImgUseYN.equals("Y")){
				mMenu.findItem(R.id.common_camera_menu_item).setEnabled(true)
						.setIcon(R.drawable.btn_camera);
				mMenu.findItem(R.id.common_album_menu_item).setEnabled(true)
						.setIcon(R.drawable.btn_album);
			}
		}
	}
	
	/**
	 * The menu starts as the resource defines it; menuSetting adjusts it only at the first mode
	 * change.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		getMenuInflater().inflate(R.menu.common_menu, menu);
		return true;
	}
	
	/**
	 * Returns true only for unknown items without a submenu; the handled items return false
	 * although they acted. Preview draws the images before switching mode, and the mode is set
	 * before menuSetting reads it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        
        switch (item.getItemId()) {
        case R.id.common_home_menu_item:     
        	// With FLAG_ACTIVITY_CLEAR_TOP, an existing list screen in the task is brought back
        	// and the screens above it, including this one, are closed.
        	Intent intentClassList = new Intent(this, ZENRALORClassList.class);
        	intentClassList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentClassList);
            break;
        case R.id.common_pre_view_menu_item:
        	preViewSetting();
        	preVeiwImage();
        	strDisplayMode = DPMOD_PREVIEW;
        	menuSetting();
            break;
        case R.id.common_edit_menu_item:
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
            if (item.hasSubMenu() == false) {
                Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT)
                        .show();
                ret = true;
            }
            break;
        }

        return ret;
    }
	
	/**
	 * In preview, Back returns to edit mode instead of leaving; in edit mode it closes the screen
	 * as usual.
	 */
	@Override
    public void onBackPressed(){
		if(strDisplayMode.equals(DPMOD_PREVIEW)){
			editViewSetting();
            strDisplayMode = DPMOD_EDIT;
        	menuSetting();
		}else {
			
			super.onBackPressed();
		}
			
    }
	
}
