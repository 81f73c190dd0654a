/*
 * Base for models that call services through the shared IPlat4MBoundHelper. The callService
 * overloads chain down to the five-argument form, which picks an authenticated or an anonymous
 * call from the flag. setAppDeviceType adds the same one-row appDeviceType query block to a
 * request that the access-auth model builds inline.
 */
package com.renrirex.iplat4mlibrary.model.impl.agetnservice;

import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.HashMap;
import java.util.Map;

public class HttpAgentServiceModel {

    protected void callService(Object target, Object taskService, String serviceName) {
        // Fills in the default agent service definition from IPlat4MHelper and then delegates.
        callService(target, taskService, serviceName, IPlat4MHelper.getAgentServiceDef());
    }

    protected void callService(Object target, Object taskService, String serviceName, String httpAgentServiceDef) {
        // Defaults to a non-anonymous call.
        callService(target,taskService,serviceName,httpAgentServiceDef,false);
    }

    protected void callService(Object target, Object taskService, String serviceName, String httpAgentServiceDef, boolean anonymous) {
        if(!anonymous) {
            // This model instance is passed as the second argument, and serviceName is forwarded
            // unchanged.
            IPlat4MBoundHelper.getInstance().callService(target,this, serviceName);
        }else{
            IPlat4MBoundHelper.getInstance().callServiceAnonymous(target,this, serviceName);
        }
    }

    /**
     * Each call appends a new query block to input holding one column at position 0 and one
     * matching row.
     */
    protected void setAppDeviceType(EiInfo input){
        EiBlockMeta conditionBlockMeta = new EiBlockMeta();

        String queryColumnName = "appDeviceType";
        EiColumn eiColumn = new EiColumn(queryColumnName);
        eiColumn.setPos(0);
        conditionBlockMeta.addMeta(eiColumn);

        Map<String,String> conditionRow = new HashMap<String, String>();
        conditionRow.put(queryColumnName,"3");

        EiBlock conditionBlock = new EiBlock(EiConstant.queryBlock);
        conditionBlock.addBlockMeta(conditionBlockMeta);
        conditionBlock.addRow(conditionRow);
        input.addBlock(conditionBlock);
    }
}
