/*
 * Holds a type label and five further String values, all set by the constructor in parameter
 * order; count stays text, not a number.
 */
package cn.com.evsaria.obh.entity;

public class PersonApproveEntity {
	public String type;
	public String count;
	public String applied;
	public String appling;
	public String back;
	public String temp;

	public PersonApproveEntity(String type, String count,String applied, String appling, String back, String temp) {
		this.type = type;
		this.count = count;
		this.applied = applied;
		this.appling = appling;
		this.back = back;
		this.temp = temp;
	}
}
