/*
 * Builds this variant's module lists: eight home modules and five tab-bar modules, each made by a
 * ModuleUtil factory and added to a new ArrayList on every call. The convenience list and both
 * code-filtered lookups return null, so callers must check for null.
 */
package cn.com.evsaria.obh.util.module;

import java.util.ArrayList;
import java.util.List;

public class NanshaModuleConfig implements ModuleConfig {

    @Override
    public List<Module> getIndexModules() {
        // Modules appear in the order they are added, and callers receive them in that order.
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
        // The second tab is the native online module, where the Panyu and Yuexiu variants use
        // getOnlineModule.
        moduleList.add(ModuleUtil.getNativeOnlineModule());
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
