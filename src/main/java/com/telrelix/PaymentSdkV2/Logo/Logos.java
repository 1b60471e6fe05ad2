/*
 * Per-image settings that LogoConfig.getLogoMap copies from LogoCfgData's Logo entries into each
 * AbsLogo's map, so displays use their own objects rather than the parsed configuration.
 * ImgbeginLogo reads the source path, display time and background colour; the reserve strings are
 * carried over unchanged.
 */
package com.telrelix.PaymentSdkV2.Logo;

public class Logos {
	
			//logo的路径
			private String logo_src;
			//显示logo的时间，当通过是图片显示方式时，需要此值
			private int logo_time;
			//logo的背景颜色的RGB值，当通过是图片显示方式时，需要此值
			private int logo_bgcolor_r;
			private int logo_bgcolor_g;
			private int logo_bgcolor_b;
			//保留字段1
			private String lg_reserve1;
			//保留字段2
			private String lg_reserve2;
			public String getLogo_src() {
				return logo_src;
			}
			public void setLogo_src(String logo_src) {
				this.logo_src = logo_src;
			}
			/**
			 * Milliseconds ImgbeginLogo waits before showing the next image or ending the
			 * sequence.
			 */
			public int getLogo_time() {
				return logo_time;
			}
			public void setLogo_time(int logo_time) {
				this.logo_time = logo_time;
			}
			/**
			 * Red, green and blue each go to Color.rgb, so keep them within 0 to 255.
			 */
			public int getLogo_bgcolor_r() {
				return logo_bgcolor_r;
			}
			public void setLogo_bgcolor_r(int logo_bgcolor_r) {
				this.logo_bgcolor_r = logo_bgcolor_r;
			}
			public int getLogo_bgcolor_g() {
				return logo_bgcolor_g;
			}
			public void setLogo_bgcolor_g(int logo_bgcolor_g) {
				this.logo_bgcolor_g = logo_bgcolor_g;
			}
			public int getLogo_bgcolor_b() {
				return logo_bgcolor_b;
			}
			public void setLogo_bgcolor_b(int logo_bgcolor_b) {
				this.logo_bgcolor_b = logo_bgcolor_b;
			}
			public String getLg_reserve1() {
				return lg_reserve1;
			}
			public void setLg_reserve1(String lg_reserve1) {
				this.lg_reserve1 = lg_reserve1;
			}
			public String getLg_reserve2() {
				return lg_reserve2;
			}
			public void setLg_reserve2(String lg_reserve2) {
				this.lg_reserve2 = lg_reserve2;
			}
			
}
