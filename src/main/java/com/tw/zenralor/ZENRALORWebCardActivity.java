/*
 * Shows a remote web page in a WebView with JavaScript, file access, zoom and multiple windows
 * enabled, and mirrors load progress in the window progress bar. When the page asks for a file,
 * the chrome client stores the WebView's callback in mUploadMessage and starts an image chooser.
 * onActivityResult answers that callback once and then clears it. Link clicks stay inside the
 * WebView, Back walks its history before leaving, and the options menu returns to the class list.
 */
package com.tw.zenralor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ZENRALORWebCardActivity extends Activity {
	WebView wv;
	private Menu mMenu;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other requests, or results that arrive when no upload is pending, are
        // ignored.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null)
            return;
        Uri result = null;

        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        }
        // A cancelled chooser delivers null, which tells the page that no file was picked.
        // Clearing the field lets the next request start fresh.
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this call comes first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		if (getParent() != null)
			getParent().setProgressBarIndeterminateVisibility(true);
		
		setContentView(R.layout.web_card);
		final Activity activity = this;

		wv = findViewById(R.id.web_card_holder);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSaveFormData(true);
		wv.getSettings().setSavePassword(true);
		wv.getSettings().setSupportMultipleWindows(true);
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress from 0 to 100, but the window progress bar spans 0 to
				// 10000, so 45 percent becomes 4500.
				activity.setProgress(progress * 100);
			}
        
            // The accept type is not used; only images are offered.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "사진을 선택하세요"),FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            // The capture hint is dropped, and the request is handled like the one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                openFileChooser(uploadMsg, "");
            }
        
      
        });
		wv.loadUrl("http://203.0.113.10:9093/mapp/main.do");
		wv.setWebViewClient(new DraptWebViewClient());
	}
	private class DraptWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu=menu;
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.web_menu, menu);
		return true;
	}

	// Menu item event handler
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.common_home_menu_item:
			Intent homeintent = new Intent(this,ZENRALORClassList.class);
			// CLEAR_TOP removes activities above an existing class list, so Home returns to it.
			// The result stays false for this item.
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
		break;
		default: {
			if (item.hasSubMenu() == false) {
				Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
				result = true;
			}
		}
			break;
		}

		return result;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			// Back steps through page history first and falls to default handling only at the
			// first page.
			if (wv.canGoBack() == true) {
						wv.goBack();
						result = true;
					} else {
						result = super.onKeyDown(keyCode, event);
					}
			break;
			
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
	
}
