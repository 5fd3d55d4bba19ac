package com.cisco.e911.server.main;

import java.util.Observable;
import java.util.Observer;

/**
 * This class implements the SubsystemIf interface and many convenience methods
 * to make subsystem development easier
 */
public abstract class ServerSubsystem extends Observable implements
		SubsystemIf, SubsystemEnumIf, Observer {
	/**
	 * Constant defining the Class
	 */

	public static final Class _Class = ServerSubsystem.class;

	/**
	 * the name for this subsystem
	 */
	private String _name = "";

	/**
	 * the state for this Subsystem
	 */
	protected int _state = 1;

	/**
	 * Set the name of the subsystem
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		// A null name is stored as given. Otherwise getName returns "" until this is called.
		this._name = name;
	}

	/**
	 * get the name of the subsystem
	 * 
	 * @return the name of the subsystem
	 */
	@Override
	public String getName() {
		return this._name;
	}

	/**
	 * get the number of observers on this object
	 * 
	 * @return number of observers
	 */
	@Override
	public synchronized int countObservers() {
		return super.countObservers();
	}

	/**
	 * change the state of the object
	 * 
	 * @param state
	 *            is the new state, should be a valid subsystem state
	 */
	@Override
	public synchronized void setState(int state) {
		// The value is not checked, so any int is stored.
		this._state = state;
	}

	/**
	 * This method gets the state of the subsystem
	 * 
	 * @return one of the states in SubsystemEnumIf
	 */
	@Override
	public synchronized int getState() {
		// This returns 1 until setState is called.
		return this._state;
	}

	/**
	 * This method may be redefined in derived classes; does nothing by default.
	 */
	protected void initialize() {
	}

	/**
	 * This method may be redefined in derived classes; does nothing by default.
	 */
	protected void postInitialize() {
	}

	/**
	 * This method installs the subsystem and should start the tasks this
	 * subsystem provides.
	 */
	protected abstract void install() throws Exception;

	/**
	 * this is the opposite of install. It should stop all the tasks that this
	 * subsystem started. It has no effect on the properties for this subsystem
	 */
	public synchronized void cleanup() {

	}

	/**
	 * this method should be redefined in derived classes and should handle the
	 * Observable events
	 */
	@Override
	public synchronized void update(Observable source, Object msg) {

	}
}
