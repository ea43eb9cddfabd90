package cn.com.evsaria.common.db.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多关联 ，通常写在主表的字段上；
 * 
 * 例如：表A有一条数据AId,表B有多条AId相同的数据;<br>
 * 在表A对象中的B字段上加注解：<br>
 * 
 * for example: <br>
 * 
 * table A: AId,
 *        	xxx;
 *
 * table B: BId,Aid     BData;
 * 			xxx1, xxx,  Bxxxxx1;
 * 			xxx2, xxx,  Bxxxxx2;
 * 			xxx3, xxx,  Bxxxxx3;
 * 
 * In table A Object:<br>
 * 
 * class_A:
 * 		String AId;
 * 		...
 * 		@OneToMany(manyColumn="Aid")
 * 		class_B BData;
 * 
 * class_b:
 * 		String BId;
 * 		String Aid;
 * 		String BData;
 * 
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany{
	
	/**
	 * 设置对方多关联一时的列名
	 */
	String manyColumn();
}
