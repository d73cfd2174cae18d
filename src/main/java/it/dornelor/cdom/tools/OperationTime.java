package it.dornelor.cdom.tools;

/**
 * One row of the command execution time list: the operation's description and its time in
 * seconds.
 */
public class OperationTime {

    //region VARIABLES
    private String name;
    private float time;
    //endregion VARIABLES

    public OperationTime(String name, float time) {
        this.name = name;
        this.time = time;
    }

    //region SETTER-GETTER
    public String getName() {
        return name;
    }

    public float getTime() {
        return time;
    }
    //endregion SETTER-GETTER
}
