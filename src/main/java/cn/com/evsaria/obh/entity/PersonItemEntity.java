/*
 * Holds one record's nine String fields, exposed both as public fields and through getter and
 * setter pairs, and renders them as a bracketed list through toString. There is no explicit
 * constructor, so every field starts null.
 */
package cn.com.evsaria.obh.entity;

public class PersonItemEntity {
	public String personTile;
	public String personId;
	public String personUser;
	public String personState;
	public String personDate;
	public String personUnit;
	public String personcode;
	public String personSeq;
	public String  isMobie;
	
	public String getPersonTile() {
		return personTile;
	}
	public void setPersonTile(String personTile) {
		this.personTile = personTile;
	}
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getPersonUser() {
		return personUser;
	}
	public void setPersonUser(String personUser) {
		this.personUser = personUser;
	}
	public String getPersonState() {
		return personState;
	}
	public void setPersonState(String personState) {
		this.personState = personState;
	}
	public String getPersonDate() {
		return personDate;
	}
	public void setPersonDate(String personDate) {
		this.personDate = personDate;
	}
	public String getPersonUnit() {
		return personUnit;
	}
	public void setPersonUnit(String personUnit) {
		this.personUnit = personUnit;
	}
	public String getPersoncode() {
		return personcode;
	}
	public void setPersoncode(String personcode) {
		this.personcode = personcode;
	}
	
	public String getIsMobie() {
		return isMobie;
	}
	/**
	 * The setter for isMobie is named setMobie, not setIsMobie, so it does not mirror its getter's
	 * name.
	 */
	public void setMobie(String isMobie) {
		this.isMobie = isMobie;
	}
	public String getPersonSeq() {
		return personSeq;
	}
	public void setPersonSeq(String personSeq) {
		this.personSeq = personSeq;
	}
	/**
	 * Fields are printed in a fixed order that differs from declaration order, with personcode
	 * right after personId. A null field prints as the text null; for example, with only personId
	 * set to 5 the output begins [personTile=null,personId=5,personcode=null.
	 */
	@Override
	public String toString() {
		return "[personTile=" + personTile + ",personId=" + personId
				+ ",personcode=" + personcode + ",personUser=" + personUser
				+ ",personState=" + personState + ",personDate=" + personDate
				+ ",personUnit=" + personUnit + ",isMobie=" + isMobie
				+ "]";
	}
}
