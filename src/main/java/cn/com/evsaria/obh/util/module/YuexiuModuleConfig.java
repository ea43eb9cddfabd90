/*
 * Builds this variant's module lists: eight home modules, the same set and order as the Nansha
 * variant, and five tab-bar modules, each made by ModuleUtil and added to a new ArrayList on every
 * call. The convenience list and both code-filtered lookups return null, so callers must check for
 * null.
 */
package cn.com.evsaria.obh.util.module;

import java.util.ArrayList;
import java.util.List;

public class YuexiuModuleConfig implements ModuleConfig {

    @Override
    public List<Module> getIndexModules() {//个人办事，企业办事，单位办事，我要开办,中心指南,公开信息,进度查询，网上预约
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getPersonalModule());
        moduleList.add(ModuleUtil.getCompanyModule());
        moduleList.add(ModuleUtil.getDepartmentModule());
        moduleList.add(ModuleUtil.getStreetModule());
        moduleList.add(ModuleUtil.getCenterGuide());
        moduleList.add(ModuleUtil.getPublicNews());
        moduleList.add(ModuleUtil.getProgressQuery());
        moduleList.add(ModuleUtil.getAppointment());

        return moduleList;
    }

    @Override
    public List<Module> getConveniences() {
        return null;
    }


    @Override
    public List<Module> getTabbarModules() {
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getHomeModule());
        // Here the second tab uses getOnlineModule, although the home list matches Nansha, whose
        // tab bar uses getNativeOnlineModule instead.
        moduleList.add(ModuleUtil.getOnlineModule());
        moduleList.add(ModuleUtil.getMyModule());
        moduleList.add(ModuleUtil.getConvenienceModule());
        moduleList.add(ModuleUtil.getMoreModule());

        return moduleList;
    }

    @Override
    public List<Module> getIndexModules(List<String> modules) {
        return null;
    }

    @Override
    public List<Module> getConveniences(List<String> modules) {
        return null;
    }


}
