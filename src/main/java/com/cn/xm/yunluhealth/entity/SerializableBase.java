/*
 * Empty class that only marks its subclasses as Serializable and adds no fields or methods.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class SerializableBase implements Serializable{
}
