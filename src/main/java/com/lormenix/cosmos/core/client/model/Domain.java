/*
 * Groups command replies by command name. The map reference is stored as given and stays null
 * until setCommands runs.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Map;

/**
 * 一个域的返回，按命令名存放各命令的结果
 */
public class Domain {

	private String name;
	private Map<String, Command> commands;

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Command> getCommands() {
		return commands;
	}

	public void setCommands(Map<String, Command> commands) {
		this.commands = commands;
	}
}
