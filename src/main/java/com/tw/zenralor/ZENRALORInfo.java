package com.tw.zenralor;

public class ZENRALORInfo {

		// One entry of a card list: the template's id, title, thumbnail URL and card XML URL
		private String id = "";
		private String title = "";
		private String url = "";
		private String content_url = "";

		public ZENRALORInfo(String id, String title, String url, String content_url){
			this.id = id == null?this.id:id;
			this.title = title == null?this.title:title;
			this.url = url == null?this.url:url;
			this.content_url = content_url == null?this.content_url:content_url;
		}

		public String getId() {
			return this.id;
		}
		public String getTitle() {
			return this.title;
		}
		public String getUrl() {
			return this.url;
		}
		public String getContent_url() {
			return this.content_url;
		}

	}
