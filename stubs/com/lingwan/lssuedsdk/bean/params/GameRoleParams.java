// Stand-in for the publisher SDK's role report (the SDK is a service, not rebuilt here):
// it keeps each value it is set and shows them in toString.
package com.lingwan.lssuedsdk.bean.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter overwrites one fixed key in an insertion-ordered map, so toString lists values in
 * the order first set and leaves out any never set.
 */
public class GameRoleParams {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setReportType(int reportType) {
		values.put("reportType", reportType);
	}

	public void setRoleId(String roleId) {
		values.put("roleId", roleId);
	}

	public void setRoleName(String roleName) {
		values.put("roleName", roleName);
	}

	public void setRoleLevel(String roleLevel) {
		values.put("roleLevel", roleLevel);
	}

	public void setRoleUnionName(String roleUnionName) {
		values.put("roleUnionName", roleUnionName);
	}

	public void setServerId(String serverId) {
		values.put("serverId", serverId);
	}

	public void setServerName(String serverName) {
		values.put("serverName", serverName);
	}

	public void setServerCreatedTime(String serverCreatedTime) {
		values.put("serverCreatedTime", serverCreatedTime);
	}

	public void setRoleCreateTime(long roleCreateTime) {
		values.put("roleCreateTime", roleCreateTime);
	}

	public void setRoleUpLevelTime(long roleUpLevelTime) {
		values.put("roleUpLevelTime", roleUpLevelTime);
	}

	public void setRoleVipLevel(String roleVipLevel) {
		values.put("roleVipLevel", roleVipLevel);
	}

	public void setRoleBalance(int roleBalance) {
		values.put("roleBalance", roleBalance);
	}

	@Override
	public String toString() {
		return "GameRoleParams" + values;
	}
}
