/*
 * Loads a card description as XML from the CONTENT_URL extra on a worker thread, then lets the
 * user fill in up to three texts and share the card as rendered JPEG images. The worker fills the
 * card fields, the text objects and the downloaded images, then posts one runnable to the UI
 * thread that sizes the image views, fills the edit texts and shows the edit screen. Preview draws
 * each image slot onto a fresh 224x184 bitmap in this order: gray background, the user photo (slot
 * 0 only), the card image, then every used text object in its font, size and colour. Camera or
 * album picks go through a crop step whose bitmap becomes the slot-0 user photo. Sharing writes
 * the rendered slots under /zenralor on external storage and sends them in one multiple-send
 * intent. strDisplayMode switches between edit and preview and decides which menu items are
 * enabled.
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
import android.view.MenuInflater;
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
 * Expects the launching intent to carry CARD_ID and CONTENT_URL extras, and uses the three text
 * and three image views of the real_card layout.
 */
public class ZENRALORRealCard extends Activity {
	
	/**
	 * Cropped user photo from the crop result; while it is non-null, preview draws it in slot 0
	 * instead of bm_userTempImg.
	 */
	private Bitmap photo;
	/**
	 * Kept from onCreateOptionsMenu so that menuSetting can change the items' enabled state and
	 * icons after a mode switch.
	 */
	private Menu mMenu;
	String strCard_ID="";
	
	/**
	 * Created while the activity is being constructed on the main thread, so the worker's posts
	 * run on the UI thread.
	 */
	Handler handler = new Handler();
	
	/** Posted from the worker when the card can't be read. */
	private final Runnable showHttpError = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * These card fields are written by the worker and keep their empty defaults until it has
	 * parsed CARD_INFO.
	 */
	String strTitle = "";
	String strId = "";
	String strImgUrl1 = "";
	String strImgUrl2 = "";
	String strImgUrl3 = "";
	
	String strContentURL = "";
	/**
	 * Per-slot use flags: only "Y" makes a slot download its image, show in preview and be shared;
	 * a missing URLn_YN tag becomes "", which counts as unused.
	 */
	String[] strImgUrl_UseYN = {"N","N","N"};
	/**
	 * Image view sizes kept as strings and parsed by initEditViewSetting; a missing tag falls back
	 * to a string resource, not to these defaults.
	 */
	String[] strImgUrl_W = {"224","224","224"};
	String[] strImgUrl_H = {"184","184","184"};
	
	/**
	 * User image settings from USER_IMG_*; when a position or size tag is missing, the parse
	 * writes 1 rather than the defaults here, so an absent USER_IMG_W gives a crop width of 1.
	 */
	String strUserImgUseYN = "N";
	int intUserImgPos_X = 1;
	int intUserImgPos_Y = 1;
	int intUserImg_W = 123;
	int intUserImg_H = 123;
	String strUserTempURL = "";
	
	/**
	 * Downloaded card images indexed by slot, with null for an unused slot or a failed download;
	 * the list stays empty until a complete parse, which preview treats as not loaded yet.
	 */
	private ArrayList<Bitmap> orgBitmapAL = new ArrayList<Bitmap>();
	/**
	 * Rendered output bitmaps, with the same slot indexes as orgBitmapAL; preview rebuilds them
	 * and attachImage compresses them.
	 */
	private ArrayList<Bitmap> makeBitmapAL = new ArrayList<Bitmap>();
	private Bitmap bm_userTempImg;
	
	/**
	 * Becomes true only after every TEXT_OBJECT_INFO has been parsed, so an exception or non-OK
	 * response leaves it false and keeps orgBitmapAL empty.
	 */
	boolean infoLoddingYN = false;
    
	/**
	 * menuSetting compares with ==, which only works because strDisplayMode is only ever assigned
	 * one of these two constants.
	 */
	private static final String DPMOD_PREVIEW="PREVIEW";
    private static final String DPMOD_EDIT="EDIT";
    private String strDisplayMode = DPMOD_EDIT;

	private EditText et_text_1;
	private EditText et_text_2;
	private EditText et_text_3;
	
	private TextView tv_text_1;
	private TextView tv_text_2;
	private TextView tv_text_3;

	private TextView tv_help;
	
	/**
	 * Image views in slot order, so index i here matches index i of the URL, size and flag arrays.
	 */
	private ArrayList<ImageView> iv_realImgAL = new ArrayList<ImageView>();
	
	/**
	 * One entry per TEXT_OBJECT_INFO element, appended by the worker in document order.
	 */
	private ArrayList<TextObject> textObjectsAL = new ArrayList<TextObject>();
	
	/**
	 * Both maps are keyed by OBJ_KEY; only TEXT_1, TEXT_2 and TEXT_3 have views, so text objects
	 * with other keys are neither shown nor drawn.
	 */
	private Map<String,EditText> editTextAL = new HashMap<String,EditText>();
	private Map<String,TextView> textViewAL = new HashMap<String,TextView>(); 
	
	/**
	 * fontCopy_YN is true only for API levels CUPCAKE to FROYO (3 to 8); then preview loads fonts
	 * from files in the app data directory instead of from assets, so SDK 8 gives true and SDK 9
	 * false.
	 */
	int version    = Build.VERSION.SDK_INT;
	boolean fontCopy_YN = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		//for custom title
		// Request custom title to be enabled
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be set after it.
		setContentView(R.layout.real_card);
		//define custom title layout
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.poki_custom_title);
		
		
		
		switch (version) {
        case Build.VERSION_CODES.CUPCAKE  : fontCopy_YN = true;
                  break;
        case Build.VERSION_CODES.DONUT  : fontCopy_YN = true;
                  break;
        case Build.VERSION_CODES.ECLAIR  : fontCopy_YN = true;
                  break;
        case Build.VERSION_CODES.FROYO  : fontCopy_YN = true;
                  break;
        default  : fontCopy_YN = false;
                  break;
        }
		// A camera or album result may reach a screen recreated meanwhile, which needs the picked image.
		if(savedInstanceState != null) mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
		initActivity();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the capture or album Uri so that a crop or delete after recreation still finds the
		// image.
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}
	
	private void initActivity(){
		Intent intent = getIntent();
		strCard_ID = intent.getStringExtra("CARD_ID");
		// In the edit text lines below the field is assigned before setText's argument reads it,
		// so each view's layout text gets every ↔ replaced by a line break.
		strContentURL = intent.getStringExtra("CONTENT_URL");
		
		//edit_text
		(et_text_1 = findViewById(R.id.et_realCard_text_1)).setText(et_text_1.getText().toString().replace("↔", "\n"));
		(et_text_2 = findViewById(R.id.et_realCard_text_2)).setText(et_text_2.getText().toString().replace("↔", "\n"));
		(et_text_3 = findViewById(R.id.et_realCard_text_3)).setText(et_text_3.getText().toString().replace("↔", "\n"));
		
		//label_text
		tv_text_1 = findViewById(R.id.tv_realCard_text_Label_1);
		tv_text_2 = findViewById(R.id.tv_realCard_text_Label_2);
		tv_text_3 = findViewById(R.id.tv_realCard_text_Label_3);
		
		//put map info
		editTextAL.put("TEXT_1", et_text_1);
		// Links the server's OBJ_KEY values to the edit and label views they control.
		editTextAL.put("TEXT_2", et_text_2);
		editTextAL.put("TEXT_3", et_text_3);
		
		textViewAL.put("TEXT_1", tv_text_1);
		textViewAL.put("TEXT_2", tv_text_2);
		textViewAL.put("TEXT_3", tv_text_3);
		
		//help
		tv_help = findViewById(R.id.tv_real_card_text_help_content);
					
		//image View
		iv_realImgAL.add(findViewById(R.id.iv_real_card_pre_view_img_1));
		// The order of these adds fixes the slot index of each image view.
		iv_realImgAL.add(findViewById(R.id.iv_real_card_pre_view_img_2));
		iv_realImgAL.add(findViewById(R.id.iv_real_card_pre_view_img_3));

		//server info load wheeding img url	
		allVisibleGONE();
		
		// Every field the worker writes is read by the UI code only from the runnable it posts at
		// the end, or later from menu actions.
		Thread worker = new Thread(new Runnable(){
            public void run() {
            	
                    try {
                            URL url = new URL(strContentURL);
                            URLConnection conn = url.openConnection();
                         
                            if(conn != null ){
			            	    // Only the connect phase is limited, to 15 seconds; responses are
			            	    // not cached.
			            	    conn.setConnectTimeout(15000);
			            	    conn.setUseCaches(false);
			            	    HttpURLConnection hucon = (HttpURLConnection) conn;
			     				
			            	    int responseCode = hucon.getResponseCode();
			     				        				 
			            	    // A non-OK status shows a toast but still falls through to the
			            	    // image step, which then works with the unchanged field defaults.
			            	    if(responseCode == HttpURLConnection.HTTP_OK){
				            	    InputStream in = hucon.getInputStream();
				                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				                    // keep external entities out of the server XML where the parser allows it
				                    try {
				                    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				                    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				                    } catch (ParserConfigurationException e) {
				                    	// parser does not support these features
				                    }
				                    DocumentBuilder db = factory.newDocumentBuilder();
				                    
				                    Document doc = db.parse(in);
				                    Element docEle = doc.getDocumentElement();
				     
				                    NodeList nl = docEle.getElementsByTagName("CARD_INFO");
				                    // Nothing from the response is used unless it holds at least
				                    // one CARD_INFO element.
				                    if(nl != null && nl.getLength() > 0){
					                    	int itemCount_nl = nl.getLength();
	
					                    	//info
					                    	
											
											if(itemCount_nl < 1){
												infoLoddingYN = false;
												return;
											}
											
											// Only the first CARD_INFO is read; any further ones
											// are ignored.
											Element imginfo = (Element)nl.item(0);
											
											// getElementsByTagName also matches deeper
											// descendants, and item(0) gives null for an absent
											// tag, which the checks below turn into defaults.
											Element id          = ((Element)imginfo.getElementsByTagName("ID").item(0));
											Element title          = ((Element)imginfo.getElementsByTagName("TITLE").item(0));
											Element imgUrl1     = ((Element)imginfo.getElementsByTagName("URL1").item(0));
											Element imgUrl2     = ((Element)imginfo.getElementsByTagName("URL2").item(0));
											Element imgUrl3     = ((Element)imginfo.getElementsByTagName("URL3").item(0));
											Element imgUrl1_W     = ((Element)imginfo.getElementsByTagName("URL1_IMG_W").item(0));
											Element imgUrl2_W     = ((Element)imginfo.getElementsByTagName("URL2_IMG_W").item(0));
											Element imgUrl3_W     = ((Element)imginfo.getElementsByTagName("URL3_IMG_W").item(0));
											Element imgUrl1_H     = ((Element)imginfo.getElementsByTagName("URL1_IMG_H").item(0));
											Element imgUrl2_H     = ((Element)imginfo.getElementsByTagName("URL2_IMG_H").item(0));
											Element imgUrl3_H     = ((Element)imginfo.getElementsByTagName("URL3_IMG_H").item(0));
											Element imgUrl1_UseYN     = ((Element)imginfo.getElementsByTagName("URL1_YN").item(0));
											Element imgUrl2_UseYN     = ((Element)imginfo.getElementsByTagName("URL2_YN").item(0));
											Element imgUrl3_UseYN     = ((Element)imginfo.getElementsByTagName("URL3_YN").item(0));
											Element em_userImgUseYN = ((Element)imginfo.getElementsByTagName("USER_IMG_YN").item(0));
											Element em_userImgPos_X = ((Element)imginfo.getElementsByTagName("USER_IMG_POS_X").item(0));
											Element em_userImgPos_Y = ((Element)imginfo.getElementsByTagName("USER_IMG_POS_Y").item(0));
											Element em_userImg_W = ((Element)imginfo.getElementsByTagName("USER_IMG_W").item(0));
											Element em_userImg_H = ((Element)imginfo.getElementsByTagName("USER_IMG_H").item(0));
											Element em_userTmepURL = ((Element)imginfo.getElementsByTagName("USER_TEMP_URL").item(0));
											
																										
											// An absent tag or one with no child gives "";
											// otherwise the value is only the first child node's
											// text.
											strId = ((id != null) && (id.getFirstChild() != null))? id.getFirstChild().getNodeValue() : "";
											strTitle = ((title != null) && (title.getFirstChild() != null))? title.getFirstChild().getNodeValue() : "";
											strImgUrl1 = ((imgUrl1 != null) && (imgUrl1.getFirstChild() != null))? imgUrl1.getFirstChild().getNodeValue() : "";
											strImgUrl2 = ((imgUrl2 != null) && (imgUrl2.getFirstChild() != null))? imgUrl2.getFirstChild().getNodeValue() : "";
											strImgUrl3 = ((imgUrl3 != null) && (imgUrl3.getFirstChild() != null))? imgUrl3.getFirstChild().getNodeValue() : "";
											// Sizes are trimmed because initEditViewSetting passes
											// them straight to Integer.parseInt.
											strImgUrl_W[0] = ((imgUrl1_W != null) && (imgUrl1_W.getFirstChild() != null))? imgUrl1_W.getFirstChild().getNodeValue().trim() : getText(R.string.intImgViewWidth).toString();
											strImgUrl_W[1] = ((imgUrl2_W != null) && (imgUrl2_W.getFirstChild() != null))? imgUrl2_W.getFirstChild().getNodeValue().trim() : getText(R.string.intImgViewWidth).toString();
											strImgUrl_W[2] = ((imgUrl3_W != null) && (imgUrl3_W.getFirstChild() != null))? imgUrl3_W.getFirstChild().getNodeValue().trim() : getText(R.string.intImgViewWidth).toString();
											strImgUrl_H[0] = ((imgUrl1_H != null) && (imgUrl1_H.getFirstChild() != null))? imgUrl1_H.getFirstChild().getNodeValue().trim() : getText(R.string.intImgViewHeigt).toString();
											strImgUrl_H[1] = ((imgUrl2_H != null) && (imgUrl2_H.getFirstChild() != null))? imgUrl2_H.getFirstChild().getNodeValue().trim() : getText(R.string.intImgViewHeigt).toString();
											strImgUrl_H[2] = ((imgUrl3_H != null) && (imgUrl3_H.getFirstChild() != null))? imgUrl3_H.getFirstChild().getNodeValue().trim() : getText(R.string.intImgViewHeigt).toString();
											
											
											strImgUrl_UseYN[0] = ((imgUrl1_UseYN != null) && (imgUrl1_UseYN.getFirstChild() != null))? imgUrl1_UseYN.getFirstChild().getNodeValue() : "";
											strImgUrl_UseYN[1] = ((imgUrl2_UseYN != null) && (imgUrl2_UseYN.getFirstChild() != null))? imgUrl2_UseYN.getFirstChild().getNodeValue() : "";
											strImgUrl_UseYN[2] = ((imgUrl3_UseYN != null) && (imgUrl3_UseYN.getFirstChild() != null))? imgUrl3_UseYN.getFirstChild().getNodeValue() : "";
											
											strUserImgUseYN = ((em_userImgUseYN != null) && (em_userImgUseYN.getFirstChild() !=null))? em_userImgUseYN.getFirstChild().getNodeValue():"" ;
											// A non-numeric value throws NumberFormatException,
											// which skips the final UI runnable, so the toast
											// shows and all views stay hidden.
											intUserImgPos_X = ((em_userImgPos_X != null) && (em_userImgPos_X.getFirstChild() !=null))? Integer.parseInt(em_userImgPos_X.getFirstChild().getNodeValue()):1 ;
											intUserImgPos_Y = ((em_userImgPos_Y != null) && (em_userImgPos_Y.getFirstChild() !=null))? Integer.parseInt(em_userImgPos_Y.getFirstChild().getNodeValue()):1 ;
											intUserImg_W = ((em_userImg_W != null) && (em_userImg_W.getFirstChild() !=null))? Integer.parseInt(em_userImg_W.getFirstChild().getNodeValue()):1 ;
											intUserImg_H = ((em_userImg_H != null) && (em_userImg_H.getFirstChild() !=null))? Integer.parseInt(em_userImg_H.getFirstChild().getNodeValue()):1 ;
											strUserTempURL = ((em_userTmepURL != null) && (em_userTmepURL.getFirstChild() !=null))? em_userTmepURL.getFirstChild().getNodeValue():"" ;
											
											Log.i("*********", "textObjID==============================================-->"+strId);
																						
											// Searched from the document root, not inside
											// CARD_INFO, so text objects anywhere in the response
											// are collected.
											NodeList objInfos = docEle.getElementsByTagName("TEXT_OBJECT_INFO");
											
											for(int j = 0 ; j < objInfos.getLength();j++){
												Element text_objInfo = (Element)objInfos.item(j);
												
												/*<OBJ_KEY>KEY1</OBJ_KEY>
												<TEXT>예쁜날씨</TEXT>
												<LABEL>날짜</LABEL>
												<OBJ_USE>Y</OBJ_USE>
												<SET_IMG>1</SET_IMG>
												<POS_X>113</POS_X>
												<POS_Y>154</POS_Y>
												<FONT>SJBori.ttf</FONT>
												<SIZE>20</SIZE>
												<COLOR>#ffffff</COLOR>*/
												
												Element textObjKey = ((Element)text_objInfo.getElementsByTagName("OBJ_KEY").item(0));
												Element textObjText = ((Element)text_objInfo.getElementsByTagName("TEXT").item(0));
												Element textObjLabel = ((Element)text_objInfo.getElementsByTagName("LABEL").item(0));
												Element textObjSetImg = ((Element)text_objInfo.getElementsByTagName("SET_IMG").item(0));
												Element textObjUse = ((Element)text_objInfo.getElementsByTagName("OBJ_USE").item(0));
												Element textObjPosX = ((Element)text_objInfo.getElementsByTagName("POS_X").item(0));
												Element textObjPosY = ((Element)text_objInfo.getElementsByTagName("POS_Y").item(0));
												Element textObjFont = ((Element)text_objInfo.getElementsByTagName("FONT").item(0));
												Element textObjSize = ((Element)text_objInfo.getElementsByTagName("SIZE").item(0));
												Element textObjColor = ((Element)text_objInfo.getElementsByTagName("COLOR").item(0));
												
												// A key other than TEXT_1 to TEXT_3, such as KEY1 in
												// the sample above, is parsed but matches no view.
												String strTextObjKey = ((textObjKey != null) && (textObjKey.getFirstChild() != null))? textObjKey.getFirstChild().getNodeValue() : "";
												Log.i("*********", "textObjKey==============================================-->"+strTextObjKey);
												String strTextObjColor = ((textObjColor != null) && (textObjColor.getFirstChild() != null))? textObjColor.getFirstChild().getNodeValue() : "";
	
												// Missing SET_IMG, POS_X, POS_Y or SIZE tags become
												// -1; a SET_IMG of -1 keeps the object from being
												// drawn in preview.
												textObjectsAL.add(new TextObject(
														strTextObjKey,
														((textObjText != null) && (textObjText.getFirstChild() != null))? textObjText.getFirstChild().getNodeValue() : "",
														((textObjLabel != null) && (textObjLabel.getFirstChild() != null))? textObjLabel.getFirstChild().getNodeValue() : "",
														((textObjSetImg != null) && (textObjSetImg.getFirstChild() != null))? Integer.parseInt(textObjSetImg.getFirstChild().getNodeValue()) : -1,
														((textObjUse != null) && (textObjUse.getFirstChild() != null))? textObjUse.getFirstChild().getNodeValue() : "",
														((textObjPosX != null) && (textObjPosX.getFirstChild() != null))? Integer.parseInt(textObjPosX.getFirstChild().getNodeValue()) : -1,
														((textObjPosY != null) && (textObjPosY.getFirstChild() != null))? Integer.parseInt(textObjPosY.getFirstChild().getNodeValue()) : -1,
														((textObjFont != null) && (textObjFont.getFirstChild() != null))? textObjFont.getFirstChild().getNodeValue() : "",
														((textObjSize != null) && (textObjSize.getFirstChild() != null))? Integer.parseInt(textObjSize.getFirstChild().getNodeValue()) : -1,
														strTextObjColor)										
												);
												
												
											}
											// Set last, so images are only kept for a fully parsed
											// card.
											infoLoddingYN = true;
				                    }	
				            	}else {
				     				handler.post(new Runnable()
				     		    	  {
				     		    	    public void run()
				     		    	    {
				     		    		  Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
				     		    		  return;
				     		    	    }
				     		    	  });
				     			}
				            	    // The response has been read, so the connection is let go.
				            	    hucon.disconnect();
                            }
                            
                            
                            
                            // The images are downloaded here on the worker, one entry per image slot
                            // (null for a slot not flagged "Y"), so orgBitmapAL indexes are image
                            // slots. The runnable is posted even after a non-OK response, in which
                            // case it uses whatever defaults the fields still hold and leaves
                            // orgBitmapAL empty.
                            //이미지 url이 있으면 가져오자//
                            Log.i("***********", "weddingURL=>"+strImgUrl1);
                            final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
                            loaded.add(strImgUrl_UseYN[0].equals("Y") ? ImageDownloaderTask.downloadBitmap(strImgUrl1) : null);
                            loaded.add(strImgUrl_UseYN[1].equals("Y") ? ImageDownloaderTask.downloadBitmap(strImgUrl2) : null);
                            loaded.add(strImgUrl_UseYN[2].equals("Y") ? ImageDownloaderTask.downloadBitmap(strImgUrl3) : null);

                            // A user template image is fetched only when the card enables the user
                            // image and the URL is longer than one character.
                            if(strUserImgUseYN.equals("Y")){
                                if(strUserTempURL.length() > 1){
                                    bm_userTempImg = ImageDownloaderTask.downloadBitmap(strUserTempURL);
                                }
                            }
                            // The UI work runs on the main thread: images are added first, texts
                            // and view sizes are set, then edit mode is shown.
                            handler.post(new Runnable()
	    					{
	    					    public void run()
	    					    {
									 // After a non-OK response infoLoddingYN is false, so the
									 // downloads are dropped and preview keeps showing its
									 // not-loaded toast.
									 if(infoLoddingYN) orgBitmapAL.addAll(loaded);
									 initEditViewSetting();
									 editViewSetting();
	    					    }
	    					});
					

                    } catch (MalformedURLException e) {
                            // In every catch branch no UI runnable is posted, so the views stay
                            // hidden.
                            handler.post(showHttpError);
                            e.printStackTrace();
                    } catch (IOException e) {
		    				handler.post(new Runnable()
		    		    	  {
		    		    	    public void run()
		    		    	    {
		    		    		  Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
		    		    		  return;
		    		    	    }
		    		    	  });
                            e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                           // This branch only logs and shows no toast.
                           e.printStackTrace();
                    } catch (SAXException e) {
                           handler.post(showHttpError);
                           e.printStackTrace();
                    } catch (NumberFormatException e) {
                           // Covers non-numeric POS, SIZE, SET_IMG or user image values in the
                           // XML.
                           handler.post(showHttpError);
                           e.printStackTrace();
                    }
            }
		});
        worker.start();        
		Toast.makeText(getBaseContext(), "서버에서 카드정보를 읽어오고 있습니다.", Toast.LENGTH_SHORT).show();
		
		
	}
	/**
	 * Hides the edit texts, labels and images while the card is loading.
	 */
	private void allVisibleGONE(){
		et_text_1.setVisibility(View.GONE);
		et_text_2.setVisibility(View.GONE);
		et_text_3.setVisibility(View.GONE);
		
					
		tv_text_1.setVisibility(View.GONE);
		tv_text_2.setVisibility(View.GONE);
		tv_text_3.setVisibility(View.GONE);
		
		for(int i=0 ;  i < iv_realImgAL.size() ; i++){
			iv_realImgAL.get(i).setVisibility(View.GONE);
		}
	}
	/**
	 * Shows all three text pairs, then hides a pair only if a text object with its key has OBJ_USE
	 * other than "Y"; a key that has no text object stays visible.
	 */
	private void editViewSetting(){
		
		et_text_1.setVisibility(View.VISIBLE);
		et_text_2.setVisibility(View.VISIBLE);
		et_text_3.setVisibility(View.VISIBLE);
		
					
		tv_text_1.setVisibility(View.VISIBLE);
		tv_text_2.setVisibility(View.VISIBLE);
		tv_text_3.setVisibility(View.VISIBLE);
		

		  tv_help.setText(getString(R.string.help_1));
		  
		  //textobject 'view' invisible view
		  for(int j = 0 ; j < textObjectsAL.size();j++){
		   TextObject tObj = textObjectsAL.get(j);
		   // Only keys that have an edit text are considered; textViewAL has the same keys, so its
		   // lookup matches.
		   if(editTextAL.get(tObj.getObjKey()) != null){
			   if(!tObj.getObj_use().equals("Y")) {
			    editTextAL.get(tObj.getObjKey()).setVisibility(View.GONE);
			    textViewAL.get(tObj.getObjKey()).setVisibility(View.GONE);
			   }
		   }
		  }
		
		for(int i=0 ;  i < iv_realImgAL.size() ; i++){
			// Images are kept hidden in edit mode and shown only by preViewSetting.
			iv_realImgAL.get(i).setVisibility(View.GONE);
		}

	}
	
	/**
	 * Gives each image view its server size in pixels and puts each used text object's text and
	 * label into its views.
	 */
	private void initEditViewSetting(){
		//bitmap size
		for(int i=0 ;  i < iv_realImgAL.size() ; i++){
			ViewGroup.LayoutParams params = iv_realImgAL.get(i).getLayoutParams();
			// For example, URL1_IMG_W "300" and URL1_IMG_H "200" make the first image view 300 by
			// 200.
			params.width = Integer.parseInt(strImgUrl_W[i]);
			params.height = Integer.parseInt(strImgUrl_H[i]);
			
			iv_realImgAL.get(i).setLayoutParams(params);
		}
		//text
		for(int j = 0 ; j < textObjectsAL.size();j++){
			TextObject tObj = textObjectsAL.get(j);
			//Editview를 체크한다.
			//그리고 사용여부를 체크한다.
			//그리고 value값을 param으로 setText한다.
			if(editTextAL.get(tObj.getObjKey()) != null ){
					if(tObj.getObj_use().equals("Y")) {
						// An empty TEXT or LABEL leaves the layout's own text in place.
						if(tObj.getText().length() > 0){
							editTextAL.get(tObj.getObjKey()).setText(tObj.getText());
							
							// Reads the text back to turn ↔ into line breaks, so "A↔B" shows as
							// two lines.
							editTextAL.get(tObj.getObjKey()).setText(editTextAL.get(tObj.getObjKey()).getText().toString().replace("↔", "\n"));
						}
						if(tObj.getLabel().length() > 0) textViewAL.get(tObj.getObjKey()).setText(tObj.getLabel());
					}
			}
		}
	}
	
	/**
	 * Hides all text inputs and shows just the image slots flagged "Y" with the second help text.
	 */
	private void preViewSetting(){
		
		
		et_text_1.setVisibility(View.GONE);
		et_text_2.setVisibility(View.GONE);
		et_text_3.setVisibility(View.GONE);
		
		
		tv_text_1.setVisibility(View.GONE);
		tv_text_2.setVisibility(View.GONE);
		tv_text_3.setVisibility(View.GONE);
		
		tv_help.setText(getString(R.string.help_2));
		
		for(int i=0 ;  i < iv_realImgAL.size() ; i++){
			if(strImgUrl_UseYN[i].equals("Y"))	iv_realImgAL.get(i).setVisibility(View.VISIBLE);
			else iv_realImgAL.get(i).setVisibility(View.GONE);
		}
	}
	

	/**
	 * The capture goes to /zenralor/ZENRALOR_camera.png on external storage. mImageCaptureUri keeps that
	 * location for the crop step, which deletes the file afterwards.
	 */
	private void doTakePhotoAction() // 카메라에서 사진 촬영  
	{
          // Writes the capture to a fixed file, so each new photo replaces the previous one.
          File root = Environment.getExternalStorageDirectory();
          if(!root.canWrite()){
                Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
          }else{
                Intent camera_intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File invDir = new File(root +"/zenralor");
                // Makes sure the zenralor directory exists before the camera app writes into it.
                invDir.mkdirs();
                
                mImageCaptureUri = Uri.fromFile(new File(invDir, "ZENRALOR_camera.png"));
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                camera_intent.putExtra("return-data", true);
                startActivityForResult(camera_intent, PICK_FROM_CAMERA);
          }
	     
	} 
     
              
    private void doTakeAlbumAction() // 앨범에서 이미지 가져오기  
    {
          // 앨범 호출  
          Intent intent = new Intent(Intent.ACTION_PICK);
          intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
          // The picked image's Uri comes back in onActivityResult under PICK_FROM_ALBUM.
          startActivityForResult(intent, PICK_FROM_ALBUM);
    }
    
    /**
     * The crop output and its aspect ratio match the server's user image size, and the result
     * comes back as a bitmap in the "data" extra.
     */
    private void doCropPhotoAction() // 수동 crop 
    {
          // Crop 호출  
          Intent crop_intent = new Intent("com.android.camera.action.CROP");
          // mImageCaptureUri is either the camera file or the album Uri set in onActivityResult.
          crop_intent.setDataAndType(mImageCaptureUri, "image/*");
          // For example, USER_IMG_W 123 and USER_IMG_H 123 give a square 123x123 crop, which
          // preview draws at the USER_IMG_POS offset in slot 0.
          crop_intent.putExtra("outputX", intUserImg_W);
          crop_intent.putExtra("outputY", intUserImg_H);
          crop_intent.putExtra("aspectX", intUserImg_W);
          crop_intent.putExtra("aspectY", intUserImg_H);
          crop_intent.putExtra("scale", true);
          crop_intent.putExtra("return-data", true);
          startActivityForResult(crop_intent, CROP_FROM_CAMERA);
    }
    
    /**
     * Kept across recreation through onSaveInstanceState so the crop and delete steps still find
     * the image.
     */
    private Uri mImageCaptureUri;
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    /**
     * No onActivityResult case handles AFTER_ATTACH_FILE, so what the share chooser returns is
     * ignored.
     */
    private static final int AFTER_ATTACH_FILE = 3;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
          // A cancelled step ends the chain, so a cancelled crop leaves the camera file in place.
          if(resultCode != RESULT_OK) {
                  return;
          }
          
          switch(requestCode) {
          case CROP_FROM_CAMERA: {
                  
        	  	// Crop 된 이미지를 받는다.
                  final Bundle extras = data.getExtras();
                  // With no extras the photo stays unchanged and nothing is re-rendered.
                  if(extras != null) {
                    photo = extras.getParcelable("data");
                    preVeiwImage();
                  }
                  
                  // Removes the file behind the Uri's path, if it exists; for the camera this is
                  // the capture written by doTakePhotoAction.
                  final File f = new File(mImageCaptureUri.getPath());
                  if(f.exists()){
                        f.delete();
                  }
                 break;
          }

          case PICK_FROM_ALBUM: {
                // 임시 파일 경로를 가져온다.
        	  mImageCaptureUri = data.getData();
                // falls through to the crop below
          }
          // Camera and album results both lead to the crop step, which then delivers the final
          // photo.
          case PICK_FROM_CAMERA: {
                if(resultCode == RESULT_OK)
                {
                              // 수동으로 crop   
                              doCropPhotoAction();
                }
                break;
          }

          }
    }
    /**
     * This renders every image slot with the user photo and the current edit texts, then puts the
     * results into the visible slots. Nothing is rendered until the card's images have been
     * loaded; a slot whose image is missing keeps the plain background.
     */
    private void preVeiwImage(){
    	// orgBitmapAL is non-empty only after a full card load, when it holds one entry per slot.
    	if(!orgBitmapAL.isEmpty()){
    		// Each render makes new bitmaps, so the ones of the previous render are let go.
    		makeBitmapAL.clear();
    		for(int i=0; i<orgBitmapAL.size();i++){
    			// Output size is fixed at 224x184 whatever the view size, and the images are drawn
    			// at 0,0 unscaled.
    			makeBitmapAL.add(Bitmap.createBitmap(224, 184, Bitmap.Config.ARGB_8888));

    			Canvas canvas = new Canvas(makeBitmapAL.get(i));
    			//canvsa background color
    			canvas.drawColor(Color.LTGRAY);
    			
    			// The user photo goes under the card image, so it shows through only where the
    			// card image is transparent or does not reach.
    			if("Y".equals(strUserImgUseYN) && i == 0 ){//create base
    				if(photo != null)canvas.drawBitmap(photo, intUserImgPos_X, intUserImgPos_Y, null);
    				else if(bm_userTempImg != null) canvas.drawBitmap(bm_userTempImg, intUserImgPos_X, intUserImgPos_Y, null);
    			}
    			
    			// A null entry leaves only the gray background and any user photo.
    			if(orgBitmapAL.get(i) != null) canvas.drawBitmap(orgBitmapAL.get(i), 0, 0, null);
    			
    		}
                //font
                
	        for(int j = 0 ; j < textObjectsAL.size();j++){
	    			// Text is drawn after all bases, so it sits on top of every image.
	    			TextObject tObj = textObjectsAL.get(j);
	    			Log.i("***OBjKEY**", "=="+tObj.getObjKey());
	    			//Editview를 체크한다.
	    			//그리고 사용여부를 체크한다.
	    			//그리고 value값을 param으로 setText한다.
	    			if(editTextAL.get(tObj.getObjKey()) != null ){
	    				// SET_IMG is the 0-based image slot, which is also the index into makeBitmapAL.
	    				// A text object without a valid slot is not drawn.
	    				if(tObj.getObj_use().equals("Y") && tObj.getSet_img() >= 0 && tObj.getSet_img() < makeBitmapAL.size()) {
	    					Canvas canvas = new Canvas(makeBitmapAL.get(tObj.getSet_img()));
				    		// The text comes from the edit text at render time, so the user's
				    		// edits show in the preview.
				    		String strdrawText = editTextAL.get(tObj.getObjKey()).getText().toString();
				    		//textobject property
				    		Paint paint = new Paint();
				    		paint.setStyle(Paint.Style.FILL);
				    		paint.setAntiAlias(true); 
				    		paint.setSubpixelText(true);
				    		// Colours use Color.parseColor, so "#ffffff" draws white; without a
				    		// colour the paint keeps its default black.
				    		if(tObj.getColor().length() > 1) paint.setColor(Color.parseColor(tObj.getColor()));
				    		paint.setTextSize(tObj.getSize());
				             ////////////////////////////////////////////////////////////
				             //다른 폰트 사용하기 위해
				             ////////////////////////////////////////////////////////////
				      			Typeface const_fontTypeBori ;
				      			Typeface const_fontTypeLove ;
				      			
				      			String outFileNameBory;
				      			String outFileNameLove;
				             
				             // Both fonts are loaded again for each drawn text object, from app
				             // data files on API 3 to 8 and from assets otherwise.
				             if(fontCopy_YN){
				      			outFileNameBory = "/data/data/" + getPackageName() + "/SJBori.ttf";
				      			const_fontTypeBori = Typeface.createFromFile(outFileNameBory);
				      			
				      			outFileNameLove = "/data/data/" + getPackageName() + "/SJLoveLove.ttf";
				      			const_fontTypeLove = Typeface.createFromFile(outFileNameLove);
				             }else {
				            	  outFileNameBory = "fonts/SJBori.ttf";
				      			const_fontTypeBori = Typeface.createFromAsset(getAssets(), outFileNameBory);
				      			
				      			outFileNameLove = "fonts/SJLoveLove.ttf";
				      			const_fontTypeLove= Typeface.createFromAsset(getAssets(), outFileNameLove);
				             }
				             ////////////////////////////////////////////////////////////
	
		    					Typeface trueFont;
				            	// Only the two known file names map to loaded fonts; any other or
				            	// empty name uses the default typeface, and bold is applied in
				            	// every case.
				            	if(tObj.getFont().length() > 1) {
				            		
			    						if(tObj.getFont().equals("SJBori.ttf")){
			    							trueFont = const_fontTypeBori;
			    						}else if(tObj.getFont().equals("SJLoveLove.ttf")){
			    							trueFont = const_fontTypeLove;
			    						}else trueFont = Typeface.DEFAULT;
				            		
				            	}
				            	else trueFont = Typeface.DEFAULT;
				            	
			    				paint.setTypeface(Typeface.create(trueFont, Typeface.BOLD));
				            	
				            // indexOf must be greater than 0, so a text that starts with a line
				            // break is drawn as a single line.
				            if(strdrawText.indexOf("\n")>0){
				            	String[] strdrawTextArr = strdrawText.split("\n");
				            	for(int ti=0;ti<strdrawTextArr.length;ti++){
				            		// Lines step by size + 4 pixels: with SIZE 20 and POS_Y 154
				            		// the baselines are 154, 178 and 202.
				            		canvas.drawText(strdrawTextArr[ti], tObj.getPos_x(), tObj.getPos_y()+(tObj.getSize()+4)*ti, paint);
				            	}
				            	
				            }else	canvas.drawText(strdrawText, tObj.getPos_x(),tObj.getPos_y(), paint);
				            
			    		
			            }
	    			}
	    		}
	            
	            // Only slots flagged "Y" get their rendered bitmap; the others stay hidden.
	            for(int i=0; i<iv_realImgAL.size();i++){
	            		if(strImgUrl_UseYN[i].equals("Y")) iv_realImgAL.get(i).setImageBitmap(makeBitmapAL.get(i));
	            }
	            
	              			
    	}else Toast.makeText(getBaseContext(), "아직 이미지를 읽지 못하였습니다.", Toast.LENGTH_SHORT).show();

    }
    /**
     * Renders again first, so the saved files match the current texts and photo.
     */
    private void attachImage(){
    	ArrayList<Uri> uris = new ArrayList<Uri>();
  		
    	preVeiwImage();
    	
    	// Images are saved only when external storage is writable; otherwise a toast shows and
    	// nothing is shared.
    	File root = Environment.getExternalStorageDirectory();
		if (root.canWrite()){ 
			File invDir = new File(root +"/zenralor"); 
			invDir.mkdirs(); 
			//경로로 지정한 directory가 없으면 생성
			for(int i=0; i<orgBitmapAL.size();i++){
				// Only the image slots in use are shared.
				if(!strImgUrl_UseYN[i].equals("Y")) continue;
				// File names are the current time in milliseconds and the image index, as several images are written within one millisecond.
				long t = System.currentTimeMillis();
				File file = new File(invDir,"ZENRALOR_"+t+"_"+i+".jpg");
				 
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						// JPEG quality 90; a write failure stops the share at once, with a toast.
						makeBitmapAL.get(i).compress(Bitmap.CompressFormat.JPEG, 90, fos);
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
					
					if(Build.MODEL.indexOf("LG-") > -1){
						String url = MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(), null, null);
						uris.add(Uri.parse(url));
						
						file.delete();
						
					}else{
						uris.add(Uri.parse("file://"+file.getAbsolutePath()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
			i.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			i.setType("image/jpeg");
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			
			// Holds at most three paths, which is enough because there are only three slots.
			final String tempFileName[] = new String[3];
	       
					for (int cnt = 0; cnt < uris.size(); cnt++)
					{
						 // For file Uris this is the absolute path; DeleteDir keeps each file
						 // whose name appears in one of them.
						 tempFileName[cnt] = uris.get(cnt).getPath();
		  
					}
					
			
			// Clears older outputs and the camera capture from /zenralor, but keeps the files that
			// are about to be shared.
			DeleteDir(Environment.getExternalStorageDirectory() + "/zenralor", tempFileName, uris.size());
		
			// Started for a result under AFTER_ATTACH_FILE.
			startActivityForResult(Intent.createChooser(i, "Send File"), AFTER_ATTACH_FILE);
		}else Toast.makeText(getBaseContext(), "파일을 쓸수 없습니다.", Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Deletes each plain file in path whose name is not part of one of the first size entries of
	 * tempFileName; subdirectories are skipped.
	 */
	private void DeleteDir(String path, final String[] tempFileName, int size)
	{
		File file = new File(path);
		File[] childFileList = file.listFiles();
		// listFiles gives null if the directory is missing; attachImage creates it before calling.
		for (File childFile : childFileList)
		{
			if (!childFile.isDirectory())
			{
				// A size of 0 matches no case, so nothing is deleted when no image was shared.
				switch(size){
				case 1 :
						if(tempFileName[0].indexOf(childFile.getName()) > -1 ){ 
							
						}else childFile.delete();
						break;
				case 2 :
						if(tempFileName[0].indexOf(childFile.getName()) > -1 || tempFileName[1].indexOf(childFile.getName()) > -1){ 
						
						}else childFile.delete();
						break;
				case 3 :
						if(tempFileName[0].indexOf(childFile.getName()) > -1 || tempFileName[1].indexOf(childFile.getName()) > -1 || tempFileName[2].indexOf(childFile.getName()) > -1){ 
						
						}else childFile.delete();
						break;
				}		
				
			}
		}
	}
		    
		    
    private void menuSetting(){
		  // Edit mode enables only preview; attach, camera and album stay disabled there.
		  if(strDisplayMode == DPMOD_EDIT){
			  Log.i("**********", "Menu is Edit Mode");
			   //menu icon change
			   mMenu
			    .findItem(R.id.common_pre_view_menu_item)
			    .setEnabled(true)
			    .setIcon(R.drawable.btn_priview);
			   mMenu.findItem(R.id.common_edit_menu_item)
			    .setEnabled(false)
			    .setIcon(R.drawable.btn_write_r);
			   
			   mMenu.findItem(R.id.common_attach_menu_item)
			    .setEnabled(false)
			    .setIcon(R.drawable.btn_send_r);
			   mMenu.findItem(R.id.common_camera_menu_item)
			    .setEnabled(false)
			    .setIcon(R.drawable.btn_camera_r);
			   mMenu.findItem(R.id.common_album_menu_item)
			    .setEnabled(false)
			    .setIcon(R.drawable.btn_album_r);
			   
			   
		  }else if(strDisplayMode == DPMOD_PREVIEW){
				Log.i("**********", "Menu is PREVIEW Mode");
			   mMenu.findItem(R.id.common_pre_view_menu_item)
			    .setEnabled(false)
			    .setIcon(R.drawable.btn_priview_r);
			   mMenu.findItem(R.id.common_edit_menu_item)
			    .setEnabled(true)
			    .setIcon(R.drawable.btn_write);
			   
			   mMenu.findItem(R.id.common_attach_menu_item)
			    .setEnabled(true)
			    .setIcon(R.drawable.btn_send);
			   
			   // Camera and album are enabled only in preview and only when the card uses a user
			   // image.
			   if(strUserImgUseYN.equals("Y")){
			  
			   //menu - camera//
			   mMenu.findItem(R.id.common_camera_menu_item)
			    .setEnabled(true)
			    .setIcon(R.drawable.btn_camera);
			   
			   //menu - album//
			   mMenu.findItem(R.id.common_album_menu_item)
			    .setEnabled(true)
			    .setIcon(R.drawable.btn_album);
			   }
		  }
	}

	
	/**
	 * The menu is kept so that later mode switches can change its items.
	 */
	public boolean onCreateOptionsMenu(Menu menu) { 
		// 옵션메뉴 셋팅 
		mMenu = menu;
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		return true;
	}
	 
	/**
	 * Returns false for handled items; only unknown items without submenus return true after
	 * showing their title.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
		Intent intent;
		switch (item.getItemId()) {
		// Clears the activities above the list and returns to it.
		case R.id.common_home_menu_item:
			  intent = new Intent(this, ZENRALORClassList.class);
			  //close the activities above the list
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  
			  startActivity(intent);
		   break;
		case R.id.common_pre_view_menu_item:
			  // The views are switched and the images rendered before the mode changes and the
			  // menu follows it.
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
			if (!item.hasSubMenu()) {
				Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
				bResult = true;
			}
			
			break;
		}	
		
		return bResult;
	}
    
	// 뒤로 가기 키를 눌렀을 때, 미리 보기 화면에서는 입력화면으로 바뀌게 하기 위해
	public void onBackPressed() {
		// 미리 보기 화면인 경우
		if (strDisplayMode.equals(DPMOD_PREVIEW)) {
			// In preview, Back returns to edit mode instead of leaving the screen.
			editViewSetting();
			strDisplayMode = DPMOD_EDIT;
			menuSetting();
		}else{
			super.onBackPressed();
		}
		
		
	}
}
