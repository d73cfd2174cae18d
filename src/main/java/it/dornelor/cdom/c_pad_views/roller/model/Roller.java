/*
 * Holds the settings of a roller device: its list of movement times, open status, obstacle
 * protection and back-after-closure choices, autocalibration and zero-crossing flags, and an id,
 * each exposed through a plain getter and setter pair. An instance is either built empty, leaving
 * times null, or from raw bytes, which seeds the times list.
 */
package it.dornelor.cdom.c_pad_views.roller.model;

import it.dornelor.cdom.tools.enumerator.RollerBackAfterClosure;
import it.dornelor.cdom.tools.enumerator.RollerMotorObstacleProtection;
import it.dornelor.cdom.tools.enumerator.RollerMovementTime;
import it.dornelor.cdom.tools.enumerator.RollerOpenStatus;

import java.util.ArrayList;

public class Roller{
    ArrayList<RollerMovementTime> times = null;
    RollerOpenStatus openstatus = null;
    RollerMotorObstacleProtection motorprotection;
    RollerBackAfterClosure backafterclosure;
    boolean autocalibration;
    boolean enablezerocrossing;
    int Id;

    public Roller() {

    }

    /**
     * Creates a fresh times list holding one entry, decoded from bytes[0] by
     * RollerMovementTime.GetRollerMovementTime; bytes must hold at least one element, and only
     * that first byte is read.
     */
    public Roller(byte[] bytes, RollerOpenStatus openstatus) {
        this.times = new ArrayList<>();

        //aggiungo il tempo 1
        this.times.add(RollerMovementTime.GetRollerMovementTime(bytes[0]));
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made through either reference
     * are seen by both.
     */
    public void SetTimes(ArrayList<RollerMovementTime> times) {
        this.times = times;
    }

    public ArrayList<RollerMovementTime> GetTimes() {
        return times;
    }

    public RollerOpenStatus GetOpenStatus() {
        return openstatus;
    }

    public void SetOpenStatus(RollerOpenStatus rollerOpenStatus) {
        this.openstatus = rollerOpenStatus;
    }

    public RollerMotorObstacleProtection GetRollerMotorObstacleProtection() {
        return motorprotection;
    }

    public void SetRollerMotorObstacleProtection(RollerMotorObstacleProtection rollerMotorObstacleProtection) {
        this.motorprotection = rollerMotorObstacleProtection;
    }

    public boolean GetAutocalibration() {
        return autocalibration;
    }

    public void SetAutocalibration(boolean autocalibration) {
        this.autocalibration = autocalibration;
    }

    public RollerBackAfterClosure GetRollerBackAfterClosure() {
        return backafterclosure;
    }

    public void SetRollerBackAfterClosure(RollerBackAfterClosure rollerBackAfterClosure) {
        this.backafterclosure = rollerBackAfterClosure;
    }

    public boolean GetEnableZeroCrossing() {
        return enablezerocrossing;
    }

    public void SetEnableZeroCrossing(boolean enableZeroCrossing) {
        this.enablezerocrossing = enableZeroCrossing;
    }

    public int GetId() {
        return Id;
    }

    public void SetId(int id) {
        this.Id = id;
    }
}
