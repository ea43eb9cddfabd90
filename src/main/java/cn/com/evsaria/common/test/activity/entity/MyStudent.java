/*
 * Sample entity for the "many" side, pointing back to its MyClass through the classId column.
 */
package cn.com.evsaria.common.test.activity.entity;

import cn.com.evsaria.common.db.annotate.ManyToOne;
import cn.com.evsaria.common.db.annotate.Table;

/**
 * 学生（MDDB示例实体，多方）
 */
@Table(name = "test_student")
public class MyStudent {
	private int id;
	private String studentName;
	/**
	 * sex is a bare int, and nothing here gives meaning to its values.
	 */
	private int sex;
	private int age;
	@ManyToOne(column = "classId")
	private MyClass myClass;

	public int getId() {
		return id;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public MyClass getMyClass() {
		return myClass;
	}

	public void setMyClass(MyClass myClass) {
		this.myClass = myClass;
	}
}
