package eg;

/**
 * Contract for an experiment type: it reports its type and collects groups, simulations and
 * scenarios registered with it.
 */
public interface EGType {

	/**
	 * Returns the type of the experiment.
	 * @return 	The type of the experiment
	 */
	public String getTypeName();
	 
	/**
	 * Register a group in a experiment.
	 * @param _group The group to register.
	 */
	public void addGroup(GroupDefinition _group);
	 
	/**
	 * Register a simulation in a experiment.
	 * @param _simulation The simulation to register.
	 */
	public void addSimulation(SimulationDefinition _simulation);
	
	
	/**
	 * Register a scenario in a experiment.
	 * @param _scenario The scenario to register.
	 */
	public void addScenario(ScenarioDefinition _scenario);
	
}
