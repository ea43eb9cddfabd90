/*
 * Sample entity for the "one" side of a one-to-many pair, whose students are reached through a
 * lazy loader that is typed to MyStudent.
 */
package cn.com.evsaria.common.test.activity.entity;

import cn.com.evsaria.common.db.OneToManyLazyLoader;
import cn.com.evsaria.common.db.annotate.Id;
import cn.com.evsaria.common.db.annotate.OneToMany;
import cn.com.evsaria.common.db.annotate.Table;

/**
 * 班级（MDDB示例实体，一方）
 */
@Table(name = "test_class")
public class MyClass {
	/**
	 * classId has no setter, so none of this class's methods can give it a value.
	 */
	@Id
	private int classId;
	private String className;
	@OneToMany(manyColumn = "classId")
	private OneToManyLazyLoader<MyClass, MyStudent> students;

	public int getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public OneToManyLazyLoader<MyClass, MyStudent> getStudents() {
		return students;
	}
}
