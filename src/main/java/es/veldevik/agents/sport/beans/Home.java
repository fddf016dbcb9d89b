/*
 * Response root holding the home feed as a list of HomeItem sections with their modules.
 */
package es.veldevik.agents.sport.beans;

import com.meltenex.bcubecore.beans.BKMBeanResponseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * HOME - Bean class Parent
 */
public class Home extends BKMBeanResponseObject {

	@SerializedName("datas")
	public ArrayList<HomeItem> mDatas = null;
}
