/*
 * Builds this variant's module lists: six home-page modules and five tab-bar modules, each made by
 * a ModuleUtil factory call and added to a new ArrayList on every call. The convenience list and
 * both code-filtered lookups return null, so callers must check for null before using them.
 */
package cn.com.evsaria.obh.util.module;

import java.util.ArrayList;
import java.util.List;

public class HuanBaoTingModuleConfig implements ModuleConfig {

    @Override
    public List<Module> getIndexModules() {
        // The order of the adds is the order callers receive. Because each call builds a new list,
        // a caller can change it without affecting later calls.
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getHBTGovernamentNewsModule());
        moduleList.add(ModuleUtil.getHBTGovernamentFileModule());
        moduleList.add(ModuleUtil.getHBTenvironmentPictureModule());
        moduleList.add(ModuleUtil.getHBTInformModule());
        moduleList.add(ModuleUtil.getHBTGovernamentModule());
        moduleList.add(ModuleUtil.getHBTEnvironmentModule());
        return moduleList;
    }

    @Override
    public List<Module> getConveniences() {
        return null;
    }

    @Override
    public List<Module> getTabbarModules() {
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getHBTHomeModule()); //首页
        moduleList.add(ModuleUtil.getHBTOnlineModule()); //在线办事
        moduleList.add(ModuleUtil.getHBTMyAffairsModule()); //我的事务
        moduleList.add(ModuleUtil.getHBTAirModule()); //空气质量
        moduleList.add(ModuleUtil.getHBTMoreModule()); //更多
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
