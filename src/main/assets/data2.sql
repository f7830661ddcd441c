{
"posts": [
{
"n": "51",
"s": "1,21,3,2027,0,1,'21/03','2027-03-21','DR','Domingo de Ramos','Palm Sunday','Palmsonntag','Dimanche des Rameaux',1,1,'2026-01-01 00:00:00'"
}
]
}
