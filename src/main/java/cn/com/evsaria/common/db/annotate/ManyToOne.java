package cn.com.evsaria.common.db.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多关联一，通常写在从表的字段上；<br>
 * 
 * 例如：表A有多条相同的数据BId；表B:BId,BData;<br>
 * 在表A对象的BData字段上加注解：<br>
 * 
 * for example: <br>
 * 
 * table A: BId,      str1,       str2,  ...
 *        	xxx1,  xxxxxx1,    aaaa1;
 *        	xxx2,  xxxxxx2,    aaaa2;
 *        	xxx3,  xxxxxx3,    aaaa3;
 *
 * table B: BId,     BData
 * 			xxx1,    Bxxxxx1;
 * 			xxx2,    Bxxxxx2;
 * 			xxx3,    Bxxxxx3;
 * 
 * In table A Object:<br>
 * 
 * class_A:
 * 		String BId;
 * 		String str1;
 * 		String str2;
 * 		...
 * 		@ManyToOne
 * 		class_B BData;
 * 
 * class_b:
 * 		String BId;
 * 		String BData;
 * 
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne{
	
	/**
	 * 设置自身关联一的ID列名称
	 */
	String column() default "";
}
