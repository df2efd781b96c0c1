/*
 * Holds one text item's attribute values, which can only be read through getters and so stay fixed
 * after construction. The constructor replaces each null string argument with "" and each int
 * argument of -1 or below with 0, so callers always get non-null strings and non-negative ints.
 */
package com.tw.zenralor;

public class TextObject {
	
		// 연동은 Activity에 있는 데이터, 이곳에는 리턴만 필요
		private String ObjKey = ""; // 객체 고유번호
		private String text = ""; // 객체명
		private String label = "";
		private int set_img = 0;
		private String obj_use = "";
		private int pos_x = 0;
		private int pos_y = 0;
		private String font = "";
		private int size = 0;
		private String color = "";
		
		
		public TextObject(String ObjKey, String text, String label, int set_img, String obj_use,
				int pos_x, int pos_y, String font, int size, String color){		
			
			this.ObjKey = ObjKey == null?this.ObjKey:ObjKey;
			this.text = text == null?this.text:text;
			this.label = label == null?this.label:label;		
			// Negative numbers mean "not given": a set_img of -3 keeps the default 0, while 0 or 5
			// are stored as is. The same rule applies to pos_x, pos_y and size.
			this.set_img = set_img <= -1?this.set_img:set_img;	
			this.obj_use = obj_use == null?this.obj_use:obj_use;
			this.pos_x = pos_x <= -1?this.pos_x:pos_x;
			this.pos_y = pos_y <= -1?this.pos_y:pos_y;
			this.font = font == null?this.font:font;
			this.size = size <= -1?this.size:size;
			this.color = color == null?this.color:color;
			
		}
		

		public String getObjKey() {
			return this.ObjKey;
		}
		public String getText() {
			return this.text;
		}
		public String getLabel() {
			return this.label;
		}
		public int getSet_img() {
			return this.set_img;
		}
		public String getObj_use() {
			return this.obj_use;
		}
		public int getPos_x() {
			return this.pos_x;
		}
		public int getPos_y() {
			return this.pos_y;
		}
		public String getFont() {
			return this.font;
		}
		public int getSize() {
			return this.size;
		}
		public String getColor() {
			return this.color;
		}

	}
