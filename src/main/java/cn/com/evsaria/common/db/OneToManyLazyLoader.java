/*
 * Holds an owner entity together with the list of its related items, and asks MDDB for that list
 * only when it is first requested.
 */
package cn.com.evsaria.common.db;

import cn.com.evsaria.common.MDDB;

import java.util.ArrayList;
import java.util.List;

public class OneToManyLazyLoader<O, M> {

    /**
     * 主对象；外键所属对象
     */
    O ownerEntity;

    /**
     * 主对象class
     */
    Class<O> ownerClazz;

    /**
     * 集合中item的类型；主对象对应的集合item类型
     */
    Class<M> listItemClazz;
    /**
     * 主对象对应的集合
     */
    List<M> entities;

    MDDB db;

    public OneToManyLazyLoader(O ownerEntity, Class<O> ownerClazz,
                               Class<M> listItemclazz, MDDB db) {
        super();
        this.ownerEntity = ownerEntity;
        this.ownerClazz = ownerClazz;
        this.listItemClazz = listItemclazz;
        this.db = db;
    }

    /**
     * 获取主对象对应的List
     */
    public List<M> getList() {
        // Calls db.loadOneToMany while entities is null. If entities is still null afterwards, an
        // empty ArrayList is stored, so later calls return it without loading again.
        if (entities == null) {
            db.loadOneToMany(ownerEntity, ownerClazz, listItemClazz);
        }
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return entities;


    }

    /**
     * Lets the list be supplied directly. Setting null makes the next getList call load again.
     */
    public void setList(List<M> value) {
        this.entities = value;
    }

}
