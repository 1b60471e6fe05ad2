/*
 * In-memory form of the logo configuration JSON that LogoRdJson fills: a version, a declared type
 * count, and a map from each type's logo_name to a Logo_type. Logo_type is an inner class, so each
 * instance is created through an enclosing LogoCfgData; its Logo inner class is likewise created
 * through a Logo_type, with entries keyed 1 to logo_num. LogoConfig later copies these into
 * AbsLogo subclasses and Logos objects.
 */
package com.telrelix.PaymentSdkV2.Logo;

import java.util.Map;

public class LogoCfgData {

	//版本
	private String version;
	//类型数量
	private int type_num;
	//存放logo类型的map
	private Map<String,Logo_type> logoTypes;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getType_num() {
		return type_num;
	}
	public void setType_num(int type_num) {
		this.type_num = type_num;
	}
	public Map<String, Logo_type> getLogoTypes() {
		return logoTypes;
	}
	public void setLogoTypes(Map<String, Logo_type> logoTypes) {
		this.logoTypes = logoTypes;
	}


	/**
	 * logo信息的类
	 */
	public class Logo_type{

		//定义logo的名字
		private String logo_name;
		//定义logo的类型，作为反射的包名+类名
		private String logo_type;
		//logo的个数
		private int logo_num;
		//定义logo的方向
		private int logo_orientation;
		//一级字段限制使用的字段，其中logo_reserve1为0可通过确定，为1时不可
		private String bl_reserve1;
		//一级字段的保留字段2
		private String bl_reserve2;
		//logo图片的Map集合
		private Map<Integer,Logo> logos;

		public String getLogo_name() {
			return logo_name;
		}
		public void setLogo_name(String logo_name) {
			this.logo_name = logo_name;
		}
		/**
		 * Holds a fully qualified class name. LogoConfig.getLogoMap loads it with Class.forName
		 * and casts a new instance to AbsLogo, so it must name an AbsLogo subclass with a public
		 * no-argument constructor.
		 */
		public String getLogo_type() {
			return logo_type;
		}
		public void setLogo_type(String logo_type) {
			this.logo_type = logo_type;
		}
		public int getLogo_num() {
			return logo_num;
		}
		public void setLogo_num(int logo_num) {
			this.logo_num = logo_num;
		}
		public int getLogo_orientation() {
			return logo_orientation;
		}
		public void setLogo_orientation(int logo_orientation) {
			this.logo_orientation = logo_orientation;
		}
		public String getBl_reserve1() {
			return bl_reserve1;
		}
		public void setBl_reserve1(String bl_reserve1) {
			this.bl_reserve1 = bl_reserve1;
		}
		public String getBl_reserve2() {
			return bl_reserve2;
		}
		public void setBl_reserve2(String bl_reserve2) {
			this.bl_reserve2 = bl_reserve2;
		}
		/**
		 * LogoRdJson builds the keys 1 to logo_num from the entries logo1, logo2 and so on, and
		 * LogoConfig looks up each index in that range.
		 */
		public Map<Integer, Logo> getLogos() {
			return logos;
		}
		public void setLogos(Map<Integer, Logo> logos) {
			this.logos = logos;
		}

		/**
		 * 每张logo的信息类
		 *
		 */
		public class Logo{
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
			 * Delay in milliseconds that ImgbeginLogo passes to its handler before moving on, once
			 * the value has been copied into Logos.
			 */
			public int getLogo_time() {
				return logo_time;
			}
			public void setLogo_time(int logo_time) {
				this.logo_time = logo_time;
			}
			/**
			 * Each channel goes to Color.rgb, which expects 0 to 255.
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
	}
	
}
