/*
 * Assembles the home page into one vertical LinearLayout. An optional banner built from the
 * features list comes first. It is followed by one floor view per floor, in the floors' natural
 * ordering, with each floor's sort code choosing its template. The shared eagerly created instance
 * keeps the most recent banner template, so callers can reach it after getView.
 */
package com.pelbelio.ui.template;

import android.view.View;
import android.widget.LinearLayout;

import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;
import com.pelbelio.ui.bean.restapibean.HomeBean;
import com.pelbelio.utils.Tools;

import java.util.Collections;
import java.util.List;

public class TemplateConstructor {

    //单例模式
    private static TemplateConstructor instanse = new TemplateConstructor();
    
    public static TemplateConstructor getInstanse(){
        return instanse;
    }
    
	/**
	 * Null until getView runs with a non-empty features list; each such call replaces it.
	 */
	public BannerTemplate bannerTemplate;
	
	/**
	 * @return bannerTemplate
	 */
    public BannerTemplate getBannerTemplate() {
        return bannerTemplate;
    }
	
	
    //构造首页
	public View getView(BaseActivity activity , final HomeBean homeBean){
	    //设置数据
		LinearLayout linerLayout = new LinearLayout(activity);
		linerLayout.setOrientation(LinearLayout.VERTICAL);
		
		if(homeBean.features != null && homeBean.features.size() > 0){
    		FloorItemBean  item = new FloorItemBean();
    		// The wrapper holds the features list itself, not a copy, so the url writes below also
    		// change the HomeBean's feature objects.
    		item.members = homeBean.features;
    		
    		for (int i = 0; i < homeBean.features.size(); i++) {
                
    		    // Only entries whose focus_url is rejected by Tools.isNumeric copy it into url;
    		    // all other entries keep their existing url.
    		    if (!Tools.isNumeric(homeBean.features.get(i).focus_url)) {
    		        item.members.get(i).url = homeBean.features.get(i).focus_url;
    		    }
            }
    		
    		bannerTemplate = new BannerTemplate();
    		linerLayout.addView(bannerTemplate.getView(activity, item));
		}
		
        // Collections.sort reorders the list in place using FloorItemBean's compareTo; the
        // assignment keeps the same list.
        homeBean.floors = sortModule(homeBean.floors);
		
		for (int i = 0; i < homeBean.floors.size(); i++) {
            
		    BaseTemplate  baseTemplate = null;
		    
		    FloorItemBean moduleBean = homeBean.floors.get(i);
            
            // Codes 1 to 5 each choose a template. Any other code leaves baseTemplate null, and
            // that floor is skipped.
            switch (moduleBean.sort) {
            case 1://两排四个
                baseTemplate = new FourButtonTemplate();
                break;
            case 2://六品样式
                baseTemplate = new SixPinTemplate();
                break;
            case 3://横排
                baseTemplate = new HorizontalTemplate();
                break;
            case 4://六名品样式
                baseTemplate = new SixMingPinTemplate();
                break;
            case 5://六新品样式
                baseTemplate = new SixXinPinTemplate();
                break;
            default:
                break;
            }
            
            if(baseTemplate != null){
                
                linerLayout.addView(baseTemplate.getView(activity, moduleBean));
                // The padding applies to the whole container, not to each floor, so repeating it
                // still leaves one bottom gap of 10 dp. For example, density 3 gives 30 px. If no
                // floor has a recognised code, no padding is set.
                linerLayout.setPadding(0, 0, 0, (int)(activity.getResources().getDisplayMetrics().density * 10));
            }
        }
		
		return linerLayout;
	}
	
	//排序
	private List<FloorItemBean> sortModule(List<FloorItemBean> module_list){
        Collections.sort(module_list);
        
        return module_list;
	}

}
