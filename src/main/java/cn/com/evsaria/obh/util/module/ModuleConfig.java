/*
 * Contract each app variant implements to supply its home, convenience and tab-bar module lists.
 */
package cn.com.evsaria.obh.util.module;

import java.util.List;

public interface ModuleConfig {

	List<Module> getIndexModules();

	List<Module> getIndexModules(List<String> modules);

	List<Module> getConveniences();

	List<Module> getConveniences(List<String> modules);

	List<Module> getTabbarModules();

}
