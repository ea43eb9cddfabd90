/*
 * Builds this variant's five tab-bar modules with ModuleUtil and adds them to a new ArrayList on
 * each call.
 */
package cn.com.evsaria.obh.util.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getTabbarModules returns a list; every other method here returns null.
 */
public class ShundeModuleConfig implements ModuleConfig {
    @Override
    public List<Module> getConveniences() {
        return null;
    }

    @Override
    public List<Module> getIndexModules() {
        return null;
    }

    @Override
    public List<Module> getTabbarModules() {
        // The tab order (home, native online, my, convenience, more) matches the Nansha variant.
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getHomeModule());
        moduleList.add(ModuleUtil.getNativeOnlineModule());
        moduleList.add(ModuleUtil.getMyModule());
        moduleList.add(ModuleUtil.getConvenienceModule());
        moduleList.add(ModuleUtil.getMoreModule());

        return moduleList;
    }

    @Override
    public List<Module> getIndexModules(List<String> modules) {
        // Ignores the given codes and returns null whatever they are.
        return null;
    }

    @Override
    public List<Module> getConveniences(List<String> modules) {
        return null;
    }
}
