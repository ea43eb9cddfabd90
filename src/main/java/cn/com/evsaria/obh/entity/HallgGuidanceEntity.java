/*
 * Holds a guidance entry's description, phone, name, address and fatherD, all set by the one
 * constructor. It is Serializable, so standard Java serialization can write it out.
 */
package cn.com.evsaria.obh.entity;

import java.io.Serializable;

public class HallgGuidanceEntity implements Serializable {
	
	 public String des;//描述
	 public String telPhone;//电话
	 public String name;//名字
	 public String addr;//地址
     public String fatherD;
     
	public HallgGuidanceEntity(String des, String telPhone, String name,
			String addr, String fatherD) {
		super();
		this.des = des;
		this.telPhone = telPhone;
		this.name = name;
		this.addr = addr;
		this.fatherD = fatherD;
	}
}
