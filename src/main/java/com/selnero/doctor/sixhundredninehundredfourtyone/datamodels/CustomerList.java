package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

/** Declared as a field type by User_appointment_list; nothing uses its members. */
public class CustomerList {
}
