/*
 * Shows a server-supplied list of cards of one kind, named by the CARD_KIND intent extra. onCreate
 * checks the extra and the network, then starts a worker thread. The worker picks a list URL by
 * kind, downloads XML, parses each IMGINFO element into zenralorInfo, and posts adapter creation
 * back through handler. A missing kind or no connected network shows a toast and finishes the
 * activity. Tapping a row opens the activity for the same kind, passing that entry's id and
 * content URL.
 */
package com.tw.zenralor;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImageListActivity extends ListActivity {
	/**
	 * The worker thread fills this list in document order; the adapter and onListItemClick then
	 * read it by position.
	 */
	ArrayList<ZENRALORInfo> zenralorInfo = new ArrayList<ZENRALORInfo>();
	String strCardKind;
	/**
	 * The handler is created along with the activity, so runnables posted from the worker run on
	 * the UI thread, where views and toasts may be touched.
	 */
	Handler handler = new Handler();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		strCardKind =getIntent().getStringExtra("CARD_KIND");

		// A null or empty CARD_KIND goes to the final else branch, which shows a toast and closes
		// the activity.
		if(strCardKind != null && strCardKind.length() >= 1){
			if(haveInternet() == true){
				// requestWindowFeature has to run before setContentView; calling it after content
				// is set throws.
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				setContentView(R.layout.public_bg_layout);
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,

				R.layout.poki_custom_title);
				Log.i("Thread Start", "Thread Start=========================================");
				Thread worker = new Thread(new Runnable() {
					public void run() {
						try{

							String urlInfo = "";

							// If the kind matches none of the three resources, urlInfo stays empty
							// and new URL throws MalformedURLException. That handler only prints
							// the trace, so no adapter is set.
							if(strCardKind.equals(getString(R.string.WeddingCard))){
								urlInfo = getString(R.string.weddingCardListUrl);
							}else if(strCardKind.equals(getString(R.string.FirstBirthDayCard))){
								urlInfo = getString(R.string.firstBirthDayCardListUrl);
							}else if(strCardKind.equals(getString(R.string.RealCard))){
								urlInfo = getString(R.string.realCardListUrl);
							}

							URLConnection con = new URL(urlInfo).openConnection();

							if (con != null) {
								// 15000 ms (15 s) limits only the connect phase.
								con.setConnectTimeout(15000);
								con.setUseCaches(false);
								HttpURLConnection conn = (HttpURLConnection) con;
								// getResponseCode sends the request. A connect failure or timeout
								// here goes to the IOException handler.
								int resonseCode = conn.getResponseCode(); 

								if(resonseCode == HttpURLConnection.HTTP_OK){ 
									InputStream inputStream = conn.getInputStream();
									DocumentBuilderFactory factory = DocumentBuilderFactory

									.newInstance();
								// Do not resolve external entities from the downloaded list
								try {
									factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
									factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								} catch (ParserConfigurationException unsupported) {
									// parser does not offer these features
								}
								DocumentBuilder builder = factory.newDocumentBuilder();
								Document doc = builder.parse(inputStream);
								Element root = doc.getDocumentElement();
								// Matches IMGINFO elements at any depth under the root, in
								// document order.
								NodeList items =  root.getElementsByTagName("IMGINFO");
								// Each IMGINFO element becomes one entry. A missing or empty ID, TITLE, URL
								// or CONTENT_URL child leaves that field as "".
								if(items != null && items.getLength() > 0){
									Log.i("Node Count", "==============================================-->" + items.getLength());
									for(int idx =0; idx < items.getLength() ; idx++){
										Element item = (Element) items.item(idx);
										// item(0) takes the first matching descendant, so any
										// later ID, TITLE, URL or CONTENT_URL inside the same item
										// is ignored. Only the first child node's value is read.
										Element idEle = (Element) item.getElementsByTagName("ID").item(0);
										Element titleEle = (Element) item.getElementsByTagName("TITLE").item(0);
										Element urlEle = (Element) item.getElementsByTagName("URL").item(0);	
										Element contentUrlEle = (Element) item.getElementsByTagName("CONTENT_URL").item(0);

										String Title = "",Id = "",Url = "",ContentUrl= "";

										Title = titleEle == null || titleEle.getFirstChild() == null ? "" : titleEle.getFirstChild().getNodeValue();
										Id = idEle == null || idEle.getFirstChild() == null ? "" : idEle.getFirstChild().getNodeValue();
										Url = urlEle == null || urlEle.getFirstChild() == null ? "" : urlEle.getFirstChild().getNodeValue();
										ContentUrl = contentUrlEle == null || contentUrlEle.getFirstChild() == null ? "" : contentUrlEle.getFirstChild().getNodeValue();

										// The constructor takes its arguments in the order id,
										// title, url, content URL.
										zenralorInfo.add(new ZENRALORInfo(Id,Title,Url,ContentUrl));
									}
								}
								Log.i("*********", "Server  is alive!!!");
								}else{
								// A non-OK reply shows a toast but does not return, so the code
								// still reaches disconnect and setListAdapter with no entries
								// added.
								handler.post(new Runnable() {
									public void run() {

										Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
									}
								});
								}
								// The response has been read, so the connection is let go.
								conn.disconnect();
							}
						
						
						// Runs after both OK and non-OK replies; any exception thrown earlier
						// skips it, leaving the list without an adapter.
						handler.post(new Runnable() {
							public void run() {
								setListAdapter(new ImageAdapter(zenralorInfo ,getBaseContext()));
							}
						});
						}catch(MalformedURLException me){
							// Logged only: no toast is shown and no adapter is set.
							me.printStackTrace();
						}catch(IOException ie){
							// Connect failures and timeouts show the same toast as a non-200
							// reply, and so does a list that can't be parsed.
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
								}
							});

							ie.printStackTrace();
						}catch(ParserConfigurationException pe){
							// A parser configuration failure is only logged, so no toast is shown
							// and no adapter is set.
							pe.printStackTrace();
						}catch(SAXException se){
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(getBaseContext(), getText(R.string.http_error_text), Toast.LENGTH_SHORT).show();
								}
							});
							se.printStackTrace();
						}
					}   
				});

				// start returns immediately, so the toast below appears while the download is
				// still running.
				worker.start();  
				Toast.makeText(getBaseContext(), "서버에서 리스트를 읽어오고 있습니다.", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getBaseContext(), "네트워크를 확인 하세요.", Toast.LENGTH_SHORT).show();
				// Closes the activity without ever starting the worker.
				finish();
			}
		}else{
			Toast.makeText(getBaseContext(), "카드종류가 선택 되지 않았습니다.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * A click needs an adapter, and one is set only after onCreate accepted a non-empty kind, so
	 * strCardKind is non-null here. A kind that matches none of the branches does nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	    super.onListItemClick(l, v, position, id);
	    

	    // The position indexes zenralorInfo in adapter order. The kind picks the target activity, and
	    // CARD_ID and CONTENT_URL are always passed.
	    if(strCardKind.equals(getString(R.string.WeddingCard))){
	    	Intent intent = new Intent(this,ZENRALORWeddingCard.class);
	    	intent.putExtra("CARD_ID", zenralorInfo.get(position).getId());
	    	intent.putExtra("CONTENT_URL", zenralorInfo.get(position).getContent_url());
	    	startActivity(intent);
	    }else if(strCardKind.equals(getString(R.string.FirstBirthDayCard))){
	    	Intent intent = new Intent(this,ZENRALORFirstBirthDayCard.class);
	    	intent.putExtra("CARD_ID", zenralorInfo.get(position).getId());
	    	intent.putExtra("CONTENT_URL", zenralorInfo.get(position).getContent_url());
	    	startActivity(intent);
	    } else if(strCardKind.equals(getString(R.string.RealCard))){
	    	Intent intent = new Intent(this,ZENRALORRealCard.class);
	    	intent.putExtra("CARD_ID", zenralorInfo.get(position).getId());
	    	intent.putExtra("CONTENT_URL", zenralorInfo.get(position).getContent_url());
	    	startActivity(intent);
	    }
	    
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected; the server
	 * itself is not contacted.
	 */
	private boolean haveInternet()
	{
	  boolean result = false;
	  
	  ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo info = cm.getActiveNetworkInfo(); 
	  if(info == null || !info.isConnected())
	  {
	   result = false;
	  }else{
	   result = true;
	  }
	  return result;
	}
}
