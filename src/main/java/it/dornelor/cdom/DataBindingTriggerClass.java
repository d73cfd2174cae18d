package it.dornelor.cdom;

//Class needed to trigger Databinding generation
public class DataBindingTriggerClass {
}
