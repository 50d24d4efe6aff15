/*
 * Wraps an xUtils DbManager, opened from XUtil's shared DaoConfig, behind methods that catch
 * DbException, print its stack trace and return null or nothing instead of throwing. Callers
 * therefore see failure only as a null result or a silent no-op, and must null-check each returned
 * Selector or List.
 */
package com.welreno.slzb.db;

import android.content.Context;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DaoTable {

    private Context context;
    private DbManager dbManager;


    public DaoTable(Context context){
        this.context=context;
        try {
            // If getDb throws, the exception is printed and dbManager stays null, so later calls
            // throw NullPointerException, which the DbException handlers below do not catch.
            this.dbManager= x.getDb(XUtil.getDaoConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Object findById(Class cla,String id){
        // Null covers both a missing row and a failed query, and the two cannot be told apart.
        Object findById=null;
        try {
            findById= dbManager.findById(cla, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findById;
    }

    public void save(Object entity){

        try {
            dbManager.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(Object entity){

        try {
            dbManager.update(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void saveOrUpdate(Object entity){
        try {
            dbManager.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(Object entity){

        try {
            dbManager.delete(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Selector selector(Class cla){
        Selector selector=null;
        try {
            selector=dbManager.selector(cla);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return selector;
    }

    public List selector(Class cla, String where, String op, String value){
        List list=null;
        try {
            list=dbManager.selector(cla).where(where,op,value).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;

    }
    /**
     * Conditions are joined in array order: index 0 becomes where and each later index an and, so
     * where {"a","b"} gives a op[0] value[0] AND b op[1] value[1]. op and value need at least
     * where.length entries, and an empty where array adds no condition, so all rows are found.
     */
    public List selectorAnd(Class cla, String[] where, String[] op, String[] value){
        List list=null;
        try {
            Selector selector=dbManager.selector(cla);
            for (int i=0;i<where.length;i++){
                if(i==0){
                    selector.where(where[i],op[i],value[i]);
                }else{
                    selector.and(where[i],op[i],value[i]);
                }
            }
            list=selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;

    }
    /**
     * The second condition is joined with or, so rows matching either condition are returned.
     */
    public List selector(Class cla, String where, String op, String value,String and,String n,String valueand){
        List list=null;
        try {
            list=dbManager.selector(cla).where(where,op,value).or(and,n,valueand).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;

    }

    public List selector(Class cla, String orderby, boolean isdese,int size,int page){
        List list=null;
        try {
            // page goes straight to offset, which counts rows: size 10 with page 2 skips 2 rows,
            // and skipping two full pages of 10 needs page 20.
            list=dbManager.selector(cla).orderBy(orderby,isdese).limit(size).offset(page).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;

    }


}
