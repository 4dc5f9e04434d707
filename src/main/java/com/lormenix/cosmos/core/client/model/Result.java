/*
 * Reads values out of a parsed response that is organised as domains, each holding named commands,
 * each carrying a list of row collections and an object map. Callers either name a domain and
 * command, or let the "default" pick the first domain and its first command. The getters share one
 * rule: any missing level (null or empty map, absent key, bad index) yields null rather than an
 * exception.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Collection;
import java.util.Map;

public class Result {

	private Map<String, Domain> domains = null;

	public Map<String, Domain> getDomains() {
		return domains;
	}

	public void setDomains(Map<String, Domain> domains) {
		this.domains = domains;
	}

	public Collection<Map<String, Object>> getList() {
		Command c = getDefaultCommand();
		return c == null ? null : getFirstCollection(c.getList());
	}

	public Collection<Map<String, Object>> getList(int index) {
		Command c = getDefaultCommand();
		return c == null ? null : getCollection(c.getList(), index);
	}

	public Collection<Map<String, Object>> getList(String domain, String command) {
		Command c = getCommand(domain, command);
		return c == null ? null : getFirstCollection(c.getList());
	}

	public Collection<Map<String, Object>> getList(String domain, String command, int index) {
		Command c = getCommand(domain, command);
		return c == null ? null : getCollection(c.getList(), index);
	}

	/**
	 * The unchecked cast is not checked here; a wrong T surfaces as a ClassCastException where the
	 * caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getVar(String name) {
        Map<String, Object> object = getObject();
		return (T) (object == null ? null : object.get(name));
	}

    @SuppressWarnings("unchecked")
    public <T> T getVar(String domain, String command, String name) {
        Map<String, Object> object = getObject(domain, command);
        return (T) (object == null ? null : object.get(name));
    }

    public Map<String, Object> getObject() {
        Command c = getDefaultCommand();
		return c == null ? null : c.getObject();
	}

    public Map<String, Object> getObject(String domain, String command) {
        Command c = getCommand(domain, command);
        return c == null ? null : c.getObject();
	}

	/**
	 * Returns null if domains is unset, the domain key is absent, the domain has no commands map,
	 * or the command key is absent.
	 */
	protected Command getCommand(String dom, String com) {
		Command c = null;
		Domain domain = domains == null ? null : domains.get(dom);
		if (domain != null) {
			Map<String, Command> commands = domain.getCommands();
			if (commands != null) {
				c = commands.get(com);
			}
		}
		return c;
	}

	protected Command getDefaultCommand() {
		return getDefaultCommand(getDefaultDomain());
	}

	/**
	 * "First" follows the iteration order of whatever Map was set, so which domain is the default
	 * depends on that map's type.
	 */
	protected Domain getDefaultDomain() {
		return (domains == null || domains.isEmpty()) ? null : domains
				.values().toArray(new Domain[0])[0];
	}

	protected Command getDefaultCommand(Domain domain) {
		Command c = null;
		if (domain != null) {
			Map<String, Command> commands = domain.getCommands();
			if (commands != null && !commands.isEmpty()) {
				c = commands.values().toArray(new Command[0])[0];
			}
		}
		return c;
	}

    protected Collection<Map<String, Object>> getFirstCollection(Collection<Collection<Map<String, Object>>> list) {
        return (list == null || list.isEmpty()) ? null : list.toArray(new Collection[0])[0];
    }

    /**
     * Bounds are checked before indexing, so for a list of size 2, index 2 or -1 returns null
     * instead of throwing.
     */
    protected Collection<Map<String, Object>> getCollection(Collection<Collection<Map<String, Object>>> list, int index) {
        return (list == null || list.isEmpty() || index < 0 || index >= list.size()) ? null : list.toArray(new Collection[0])[index];
    }
}
