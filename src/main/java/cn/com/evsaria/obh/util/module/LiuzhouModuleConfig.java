/*
 * Builds this variant's module lists: eight fixed home modules, four tab-bar modules, and a
 * code-driven lookup that turns module code strings into modules through ModuleUtil. The
 * code-driven convenience list reuses that same lookup, while the no-argument convenience list
 * returns null.
 */
package cn.com.evsaria.obh.util.module;

import java.util.ArrayList;
import java.util.List;

public class LiuzhouModuleConfig implements ModuleConfig {
    @Override
    public List<Module> getIndexModules() {
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getLZWaterBillModule());// 水费
        moduleList.add(ModuleUtil.getLZFundModule());// 公积金
        moduleList.add(ModuleUtil.getLZHousingModule());// 住房申请
        moduleList.add(ModuleUtil.getLZLoanModule());// 终止贷款
        moduleList.add(ModuleUtil.getLZSocialModule());// 社保
        moduleList.add(ModuleUtil.getLZMeticalModule());// 大病救助申请
        moduleList.add(ModuleUtil.getLZRetireModule());// 退休
        moduleList.add(ModuleUtil.getLZHospitalModule());// 医院查询


        return moduleList;
    }



    @Override
    public List<Module> getIndexModules(List<String> modules) {
        // Keeps the input order and skips codes that ModuleUtil cannot resolve. For codes ["a",
        // "x", "a"] where only "a" resolves, the result holds two modules. An empty input gives an
        // empty list, and a null input throws NullPointerException in the loop.
        List<Module> data = new ArrayList<>();
        for (String module : modules){
            Module t = ModuleUtil.getModuleByCode(module);
            if (t != null){
                data.add(ModuleUtil.getModuleByCode(module));
            }
        }
        return data;
    }

    @Override
    public List<Module> getConveniences() {
        return null;
    }



    @Override
    public List<Module> getTabbarModules() { //首页,在线办事,随时秒批,服务
        List<Module> moduleList = new ArrayList<>();
        moduleList.add(ModuleUtil.getLZHomeModule());//首页
        moduleList.add(ModuleUtil.getLZOnlineModule());//在线办事
        moduleList.add(ModuleUtil.getLZConvenienceModule());// 随时秒批
        moduleList.add(ModuleUtil.getLZCenterModule());// 服务

        return moduleList;
    }

    @Override
    public List<Module> getConveniences(List<String> modules) {
        // Prints a line to standard output and then returns exactly what getIndexModules gives for
        // the same codes, so both lookups accept and skip the same codes.
        System.out.println("liuzhou get conven");

        return getIndexModules(modules);
    }

}
