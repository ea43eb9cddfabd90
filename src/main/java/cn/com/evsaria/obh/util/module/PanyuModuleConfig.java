/*
 * Builds this variant's module lists: eight home modules, including a hall map and a consult
 * entry, and five tab-bar modules, each made by ModuleUtil and added to a new ArrayList on every
 * call. The convenience list and both code-filtered lookups return null, so callers must check for
 * null.
 */
package cn.com.evsaria.obh.util.module;

import java.util.ArrayList;
import java.util.List;

public class PanyuModuleConfig implements ModuleConfig {

    @Override
    public List<Module> getIndexModules() {
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getPersonalModule());
        moduleList.add(ModuleUtil.getCompanyModule());
        moduleList.add(ModuleUtil.getDepartmentModule());
        moduleList.add(ModuleUtil.getStreetModule());
        moduleList.add(ModuleUtil.getHallMap());
        moduleList.add(ModuleUtil.getPublicNews());
        moduleList.add(ModuleUtil.getAppointment());
        moduleList.add(ModuleUtil.getConsult());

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
        // The second tab comes from getOnlineModule, unlike the Nansha and Shunde variants, which
        // use getNativeOnlineModule.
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
